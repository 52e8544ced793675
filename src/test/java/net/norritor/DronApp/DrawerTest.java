/*
 * Tests the lab drawer on the main screen: opening it from the menu and its table of vitamin and
 * main-chemical cells. Searches started from a cell list catalogs and then subcatalogs that lead
 * to a product list. Back closes the drawer first, then the search title mode, and only then shows
 * the exit dialog. Drawer animations are waited out by advancing the main looper's clock by two
 * seconds.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TableLayout;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class DrawerTest extends AppTest {

    static Activity_Main openDrawer() {
        Activity_Main main = startApp();
        tapLab(main);
        return main;
    }

    /** Taps the menu's Лаборатория item and waits out the drawer's animation. */
    static void tapLab(Activity_Main main) {
        // The menu's first child holds the items, and the third of them is Лаборатория.
        click(((ViewGroup) main.SML.SML_content.getChildAt(0)).getChildAt(2));
        // idleFor moves the fake clock, which settle() alone does not, so the slide completes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The search button of the drawer cell whose Latin name is latname. */
    static View cell(Activity_Main main, String latname) {
        TableLayout table = main.findViewById(R.id.vitamins);
        for (int r = 0; r < table.getChildCount(); r++) {
            ViewGroup row = (ViewGroup) table.getChildAt(r);
            for (int c = 0; c < row.getChildCount(); c++) {
                // The first visible text in a cell is its Latin name, e.g. "B2"; a cell with no
                // text fails here with an index error.
                if (texts(row.getChildAt(c)).get(0).equals(latname)) return row.getChildAt(c).findViewById(R.id.vit_button);
            }
        }
        throw new AssertionError("no cell " + latname);
    }

    @Test
    public void labMenuOpensDrawerWithVitaminsAndMainChemicals() {
        Activity_Main main = openDrawer();
        assertTrue(main.customSlidingDrawer.isOpened());
        // Each cell reads Latin name, name, then button text, row by row.
        assertEquals(Arrays.asList("C", "витамин", "Найти", "B2", "витамин", "Найти", "Ca", "кальций", "Найти", "Fe", "железо", "Найти"),
                texts(main.findViewById(R.id.vitamins)));
        // The tap goes through the window to whatever lies on top at the scan button's centre, and
        // no toast may follow.
        tap(main, main.findViewById(R.id.scan_btn));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void labMenuOpensDrawerToStayAfterTheScreenWasTapped() {
        Activity_Main main = startApp();
        // The screen is tapped through the window first; the drawer must still open and stay open
        // after such earlier touches.
        tap(main, withText(main, "Сканер"));
        tap(main, withText(main, "Меню"));
        tap(main, withText(main, "Лаборатория"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(main.customSlidingDrawer.isOpened());
        tap(main, main.findViewById(R.id.scan_btn));
        assertEquals(1, ShadowToast.shownToastCount());
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.customSlidingDrawer.isOpened());
    }

    @Test
    public void vitaminCellListsCatalogsWhoseSubcatalogsOpenTheProductsWithIt() {
        Activity_Main main = openDrawer();
        click(cell(main, "B2"));
        assertTrue(main.findViewById(R.id.title_vit).isShown());
        assertEquals(Arrays.asList("Продукт содержащие: \n витамин - B2"), texts(main.findViewById(R.id.searchField)));
        // One catalog card, Молочные продукты, with one matching product.
        assertEquals(1, main.resultSearch.Content.getChildCount());
        assertEquals(Arrays.asList("Молочные продукты", "Найдено 1 продуктов"), texts(SearchTest.catalog(main, 0)));

        click(SearchTest.catalog(main, 0));
        assertEquals(Arrays.asList("Молоко", "1 продуктов"), texts(SearchTest.catalog(main, 0).listctlg));
        click(SearchTest.catalog(main, 0).listctlg.getChildAt(0));
        // Clicking a subcatalog launches Activity_Ctlog; following it shows the single B2 product.
        ListView list = follow(main, Activity_Ctlog.class).findViewById(R.id.customListView);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Молоко Весёлое 3.2%", SearchTest.row(list, 0).get(0));
    }

    @Test
    public void mainChemicalCellListsItsProductsCatalogs() {
        Activity_Main main = openDrawer();
        // Tapping the cell's second child instead of its search button also starts the search.
        tap(main, ((ViewGroup) cell(main, "Ca").getParent()).getChildAt(1));
        assertEquals(Arrays.asList("Продукт содержащие: \n кальций - Ca"), texts(main.findViewById(R.id.searchField)));
        assertEquals(1, main.resultSearch.Content.getChildCount());
        tap(main, SearchTest.catalog(main, 0));
        // Calcium spans two subcatalogs: Молоко with 3 products and Йогурты with 1.
        assertEquals(Arrays.asList("Молоко", "3 продуктов", "Йогурты", "1 продуктов"), texts(SearchTest.catalog(main, 0).listctlg));
    }

    @Test
    public void backClosesDrawerThenTitleModeBeforeExitDialog() {
        Activity_Main main = openDrawer();
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(main.customSlidingDrawer.isOpened());

        tapLab(main);
        click(cell(main, "C"));
        // The first back after a cell search leaves title mode and hides the results without a
        // dialog; only the second shows the exit dialog.
        main.onBackPressed();
        assertFalse(main.findViewById(R.id.title_vit).isShown());
        assertFalse(main.resultView.isShown());
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        main.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
