/*
 * Tests product search on the main screen and the product list it leads to. search opens the field
 * through the second child of r_menu and types the text. Results are ItemCatalog rows in
 * resultSearch.Content that expand into subcatalog rows, and clicking a subcatalog row starts
 * Activity_Ctlog with catalog and subcatalog extras. addProduct writes rows in the encoded form
 * the app reads, so tests can add data, and dragUp scrolls through real window touch events to
 * trigger paging.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.norritor.DronApp.Cipher.xEcr;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SearchTest extends AppTest {

    static Activity_Main search(String text) {
        return search(startApp(), text);
    }

    /** Opens the search field of a started main screen and types text. */
    static Activity_Main search(Activity_Main main, String text) {
        tap(main, ((ViewGroup) main.findViewById(R.id.r_menu)).getChildAt(1));
        main.searchProduct.setText(text);
        // Settling lets queued work from the text change finish before the caller checks the
        // results.
        settle();
        return main;
    }

    static ItemCatalog catalog(Activity_Main main, int i) {
        return (ItemCatalog) main.resultSearch.Content.getChildAt(i);
    }

    @Test
    public void nameSearchListsCatalogsThatExpandToSubcatalogsOpeningTheProductList() {
        Activity_Main main = search("Моло");
        assertTrue(main.findViewById(R.id.searchField).isShown());
        assertTrue(main.resultView.isShown());
        assertEquals(1, main.resultSearch.Content.getChildCount());
        ItemCatalog dairy = catalog(main, 0);
        assertEquals(Arrays.asList("Молочные продукты", "Найдено 3 продуктов"), texts(dairy));
        assertEquals(R.drawable.ctlg_1, shadowOf(((ImageView) dairy.findViewById(R.id.icon_cat)).getDrawable()).getCreatedFromResId());

        click(dairy);
        assertEquals(Arrays.asList("Молочные продукты", "Найдено 3 продуктов", "Молоко", "3 продуктов"), texts(dairy));
        click(dairy);
        // The second click collapses the subcatalog list to height 0, and the third restores -2,
        // which is ViewGroup.LayoutParams.WRAP_CONTENT.
        assertEquals(0, dairy.listctlg.getLayoutParams().height);
        click(dairy);
        assertEquals(-2, dairy.listctlg.getLayoutParams().height);

        click(dairy.listctlg.getChildAt(0));
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(Activity_Ctlog.class.getName(), list.getComponent().getClassName());
        assertEquals("1", list.getStringExtra("Catalog"));
        assertEquals("1", list.getStringExtra("UndCatalog"));
    }

    @Test
    public void searchOfTwoWordsListsSubcatalogsAndProductsMatchingEitherWord() {
        // Each word is matched on its own: the two juices fill one catalog and the yogurt fills
        // another.
        Activity_Main main = search("Йогурт Сок");
        assertEquals(Arrays.asList("Напитки", "Найдено 2 продуктов"), texts(catalog(main, 0)));
        assertEquals(Arrays.asList("Молочные продукты", "Найдено 1 продуктов"), texts(catalog(main, 1)));
        click(catalog(main, 1));
        assertEquals(Arrays.asList("Йогурты", "1 продуктов"), texts(catalog(main, 1).listctlg));
        click(catalog(main, 0));
        assertEquals(Arrays.asList("Соки", "2 продуктов"), texts(catalog(main, 0).listctlg));
        click(catalog(main, 0).listctlg.getChildAt(0));
        ListView list = follow(main, Activity_Ctlog.class).findViewById(R.id.customListView);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals(Arrays.asList("Сок Апельсиновый", "Сок Яблочный"), Arrays.asList(row(list, 0).get(0), row(list, 1).get(0)));
    }

    @Test
    public void searchMatchingNothingShowsNoResult() {
        Activity_Main main = search("Шоколад");
        assertTrue(main.resultView.isShown());
        assertFalse(main.resultSearch.isShown());
    }

    @Test
    public void fullBarcodeFindsItsCatalog() {
        Activity_Main main = search("4820001000078");
        assertEquals(Arrays.asList("Напитки", "Найдено 1 продуктов"), texts(catalog(main, 0)));
        click(catalog(main, 0));
        assertEquals(Arrays.asList("Газированные напитки", "1 продуктов"), texts(catalog(main, 0).listctlg));
    }

    @Test
    public void productListLoadsSortsFlipsAndOpensProductInfo() {
        Activity_Main main = search("Моло");
        click(catalog(main, 0));
        click(catalog(main, 0).listctlg.getChildAt(0));
        Activity_Ctlog ctlog = follow(main, Activity_Ctlog.class);
        ListView list = ctlog.findViewById(R.id.customListView);
        // row gives name, e_chem and sort_param; before a sort is chosen, the sort_param column
        // reads 0.
        assertEquals(Arrays.asList("Молоко Весёлое 3.2%", "0", "0"), row(list, 0));
        assertEquals(3, list.getAdapter().getCount());
        ImageView icon = list.getAdapter().getView(0, null, list).findViewById(R.id.icon_prdct);
        assertEquals(R.drawable.ctlg_1, shadowOf(icon.getDrawable()).getCreatedFromResId());

        ToolSortParam sort = ctlog.findViewById(R.id.sort_menu);
        // The third sort child orders the rows by a value that puts 3.2 before 6, and clicking it
        // again reverses the order.
        click(sort.getChildAt(2));
        assertEquals(Arrays.asList("Молоко Весёлое 3.2%", "0", "3.2"), row(list, 0));
        assertEquals(Arrays.asList("Молоко Деревенское 6%", "0", "6"), row(list, 1));
        click(sort.getChildAt(2));
        assertEquals(Arrays.asList("Молоко Деревенское 6%", "0", "6"), row(list, 0));

        // After the reversal, position 0 holds the 6% milk, so its code is the one sent to
        // Activity_Info.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent info = shadowOf(ctlog).getNextStartedActivity();
        assertEquals(Activity_Info.class.getName(), info.getComponent().getClassName());
        assertEquals("4605678000039", info.getStringExtra("S_COD"));
    }

    /** Adds a product named name, stored as the app stores codes and catalogs. */
    static void addProduct(String barcode, String name, int catalog, int undCatalog) {
        // The barcode goes through xor_t with key 0, and catalog numbers are stored scaled:
        // catalog 1 becomes (1*100 + 384951)*14 = 5390714 and subcatalog 1 becomes (1*100 +
        // 384951)*12 = 4620612. All nutrition and other columns are zero.
        app().database.execSQL("INSERT INTO products (s_cod, name, catalog, und_catalog, e_chem, chem_danger, protein, fat, uglevods, calories, img, consists)"
                + " VALUES (?, ?, ?, ?, 0, 0, 0, 0, 0, 0, 0, 0)", new Object[]{new xEcr().xor_t(barcode, 0), name, (catalog * 100 + 384951) * 14, (undCatalog * 100 + 384951) * 12});
    }

    @Test
    public void productListLoadsItsNextPageAtItsEndOnce() {
        Activity_Main main = search("Моло");
        click(catalog(main, 0));
        // Twenty-seven added products plus the three milks already in subcatalog 1 make 30, so two
        // pages of 15 rows fill exactly and a third page would be empty.
        for (int i = 0; i < 27; i++) addProduct("4600000001" + (100 + i), "Молоко " + (100 + i), 1, 1);
        click(catalog(main, 0).listctlg.getChildAt(0));
        Activity_Ctlog ctlog = follow(main, Activity_Ctlog.class);
        ListView list = ctlog.findViewById(R.id.customListView);
        assertEquals(15, list.getAdapter().getCount());
        dragUp(ctlog, list);
        assertEquals(30, list.getAdapter().getCount());
        // The second drag finds no further rows; the set of 30 distinct names shows that no page
        // was appended twice.
        dragUp(ctlog, list);
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) names.add(row(list, i).get(0));
        assertEquals(30, names.size());
        assertEquals(30, list.getAdapter().getCount());
    }

    /** Drags a finger from the bottom of a view to its top through the activity's window. */
    static void dragUp(Activity activity, View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        float x = xy[0] + view.getWidth() / 2f;
        long now = SystemClock.uptimeMillis();
        // Events go through the decor view, so the window dispatches them to the view under the
        // finger as a device would.
        View window = activity.getWindow().getDecorView();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, xy[1] + view.getHeight() - 1, 0));
        // The finger starts one pixel above the view's bottom and moves up in 40-pixel steps until
        // it is six view heights above the top. All events share one timestamp.
        for (int y = xy[1] + view.getHeight() - 1; y > xy[1] - 6 * view.getHeight(); y -= 40) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, xy[1] - 6 * view.getHeight(), 0));
        settle();
    }

    @Test
    public void catalogsKeepTheirRowsAtAnEmptyNextPageAndANewSearchStartsAtTheTop() {
        Activity_Main main = startApp();
        // Thirty new catalogs, codes 10 to 39, each get one product in subcatalog 1, so a search
        // for the shared name lists 30 catalog rows; each barcode, such as 4600000002010, has 13
        // digits.
        for (int cod = 10; cod < 40; cod++) {
            app().database.execSQL("INSERT INTO gm_catalogs (cod, name) VALUES (?, ?)", new Object[]{cod, "Каталог " + cod});
            addProduct("46000000020" + cod, "Пряник " + cod, cod, 1);
        }
        search(main, "Пряник");
        assertEquals(30, main.resultSearch.Content.getChildCount());
        dragUp(main, main.resultSearch);
        // a device's next frame tells the window's scroll listeners; Robolectric draws no frame
        ReflectionHelpers.callInstanceMethod(main.resultSearch.getViewTreeObserver(), "dispatchOnScrollChanged");
        settle();
        assertTrue(main.resultSearch.isShown());
        assertEquals(30, main.resultSearch.Content.getChildCount());

        // A new query replaces the rows and puts the dairy catalog at index 0.
        main.searchProduct.setText("Моло");
        settle();
        assertEquals(Arrays.asList("Молочные продукты", "Найдено 3 продуктов"), texts(catalog(main, 0)));
    }

    @Test
    public void clearHidesResultsAndBackClosesSearchBeforeExitDialog() {
        Activity_Main main = search("Сок");
        // While search is open, the scan tap shows no toast; after the field is cleared, the same
        // tap reaches the scan action and shows the camera toast.
        tap(main, main.findViewById(R.id.scan_btn));
        assertNull(ShadowToast.getTextOfLatestToast());
        click(main.findViewById(R.id.clearField));
        assertEquals("", main.searchProduct.getText().toString());
        assertFalse(main.resultView.isShown());
        tap(main, main.findViewById(R.id.scan_btn));
        assertEquals("Камера не поключена или не доступна!", ShadowToast.getTextOfLatestToast());

        // The first back press only closes the search field and brings r_menu back, with no
        // dialog; the second opens the exit dialog.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.searchField).isShown());
        assertTrue(main.findViewById(R.id.r_menu).isShown());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Builds a fresh row view from the adapter for the position, so rows that are off screen can
     * be read too.
     */
    static List<String> row(ListView list, int position) {
        List<String> row = new ArrayList<>();
        View view = list.getAdapter().getView(position, null, list);
        for (int id : new int[]{R.id.name_product, R.id.e_chem, R.id.sort_param}) {
            row.add(((TextView) view.findViewById(id)).getText().toString().trim());
        }
        return row;
    }
}
