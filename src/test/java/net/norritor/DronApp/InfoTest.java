/*
 * Tests the product screen. The info tab shows the catalog path, class badge, nutrition lines,
 * ingredients coloured by kind and the danger warning. The ingredient side panel has links and a
 * harmful-to-me checkbox, whose marks persist in drop_chem and reappear in the warning. The
 * comparison tab's analog rows carry arrows against the base product and open that analog's own
 * screen. Products are picked by barcode from the app's data.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class InfoTest extends AppTest {

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static int color(View view) {
        // Fails with ClassCastException unless the background is a plain colour.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void productInfoShowsNutritionIngredientsByKindAndWarning() {
        startApp();
        Activity_Info info = openInfo("4609876000044");
        Activity_InfoP p = infoP(info);
        assertEquals(Arrays.asList("Молочные продукты", "Йогурты", "Йогурт Клубничный"),
                Arrays.asList(text(p, R.id.name_ctlg), text(p, R.id.name_undoctlg), text(p, R.id.name_product)));
        // The class badge shows 2 in the danger colour for this product with E129.
        assertEquals("2", texts(p.findViewById(R.id.class_foto)).get(0));
        assertEquals(p.getResources().getColor(R.color.dangr_chem), color(p.findViewById(R.id.class_foto)));
        // Values print as doubles, so 85 kcal shows as 85.0.
        assertEquals(Arrays.asList("Б", "белки ... 2.9 г.", "Ж", "жиры ... 2.5 г.", "У", "углеводы ... 12.5 г.", "К", "энер.ценность ... 85.0 ккал."),
                texts(p.findViewById(R.id.info_main)));
        ViewGroup ingredients = p.findViewById(R.id.info_content);
        assertEquals(Arrays.asList("краситель E129", "регулятор кислотности E330", "витамин C", "кальций", "сахар", "ароматизатор"), texts(ingredients));
        // Colour per ingredient in list order: E129 dangerous, E330 not dangerous, vitamin C,
        // calcium and sugar other, flavouring unidentified.
        int[] kinds = {R.color.dangr_chem, R.color.not_danger, R.color.oth_chem, R.color.oth_chem, R.color.oth_chem, R.color.not_idenf};
        for (int i = 0; i < kinds.length; i++) assertEquals(p.getResources().getColor(kinds[i]), color(ingredients.getChildAt(i)));
        // -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the warning block is shown; the milk below
        // collapses it to height 0.
        assertEquals(-2, p.findViewById(R.id.root_warning).getLayoutParams().height);
        assertEquals("В составе данного продукта содержаться опасные вещества, добавки E129", text(p, R.id.chem_warning));
        assertTrue(text(p, R.id.text_warning).startsWith("Синтетический азокраситель"));
        assertFalse(p.findViewById(R.id.analiz).isShown());

        tap(info, withText(p, "Сравнение"));
        assertEquals(1, info.getTabHost().getCurrentTab());
        // View_LIST takes a null view here; settle() then runs any work it queued before going
        // back.
        info.View_LIST(null);
        settle();
        tap(info, withText(p, "Назад"));
        assertTrue(info.isFinishing());

        Activity_InfoP milk = infoP(openInfo("4601234000024"));
        // No У line appears for this milk, unlike the yogurt above.
        assertEquals(Arrays.asList("Б", "белки ... 2.8 г.", "Ж", "жиры ... 2.5 г.", "К", "энер.ценность ... 53.0 ккал."), texts(milk.findViewById(R.id.info_main)));
        assertEquals(0, milk.findViewById(R.id.root_warning).getLayoutParams().height);
        assertEquals(milk.getResources().getColor(R.color.no_chem), color(milk.findViewById(R.id.class_foto)));
    }

    @Test
    public void ingredientPanelShowsDetailsLinksAndKeepsHarmfulToMeMarks() {
        startApp();
        Activity_Info info = openInfo("4609876000044");
        Activity_InfoP p = infoP(info);
        ViewGroup ingredients = p.findViewById(R.id.info_content);
        click(ingredients.getChildAt(0));
        ViewGroup panel = p.SML.SMR_content;
        // A right margin of 0 means the right panel has slid fully in; a negative one, checked
        // after back, means it is hidden.
        assertEquals(0, p.SML.SMR_param.rightMargin);
        assertEquals("краситель E129", text(panel, R.id.name_chem));
        // NUL characters are stripped before the description is compared.
        assertTrue(text(panel, R.id.description_chem).replace("\0", "").startsWith("E129 - красный очаровательный\n\n - Синтетический азокраситель"));
        assertTrue(panel.findViewById(R.id.textView).isShown());
        click(panel.findViewById(R.id.textView));
        // The link opens Wikipedia for the additive's code; the search button below opens a Google
        // query with the URL-encoded ingredient name.
        assertEquals("https://ru.wikipedia.org/wiki/E129", shadowOf((Activity) info).getNextStartedActivity().getDataString());
        click(panel.findViewById(R.id.google_search));
        Intent search = shadowOf((Activity) info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, search.getAction());
        assertEquals("https://www.google.ru/search?q=%D0%BA%D1%80%D0%B0%D1%81%D0%B8%D1%82%D0%B5%D0%BB%D1%8C+E129", search.getDataString());

        CheckBox harmful = panel.findViewById(R.id.checkBox);
        click(ingredients.getChildAt(1));
        // The panel still has two children after another ingredient is picked.
        assertEquals(2, panel.getChildCount());
        assertFalse(harmful.isChecked());
        // Marks E330; after switching to sugar, which has no link, sugar is marked too, so two
        // rows end up in drop_chem.
        click(harmful);
        click(ingredients.getChildAt(4));
        assertFalse(panel.findViewById(R.id.textView).isShown());
        click(harmful);
        assertEquals(2, app().database.rawQuery("SELECT * FROM drop_chem", null).getCount());
        // A back press while the panel is open closes the panel and keeps the screen.
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        info.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        settle();
        assertTrue(p.SML.SMR_param.rightMargin < 0);
        assertFalse(info.isFinishing());

        Activity_InfoP again = infoP(openInfo("4609876000044"));
        // The reopened screen lists the user's marks after the built-in dangers, in ingredient
        // order.
        assertTrue(text(again, R.id.chem_warning).endsWith("E129, а также вещества, которые ВЫ указали регулятор кислотности E330, сахар"));
        click(((ViewGroup) again.findViewById(R.id.info_content)).getChildAt(1));
        CheckBox marked = again.SML.SMR_content.findViewById(R.id.checkBox);
        assertTrue(marked.isChecked());
        click(marked);
        // Unchecking removes just that one row.
        assertEquals(1, app().database.rawQuery("SELECT * FROM drop_chem", null).getCount());
    }

    @Test
    public void comparisonTabListsAnalogsMarkedAgainstTheProduct() {
        startApp();
        Activity_Info info = openInfo("4601234000017");
        withText(info, "Сравнение").performClick();
        assertEquals(1, info.getTabHost().getCurrentTab());
        // AnimatedTabHostListener attaches the slide as soon as the tab changes, before settle()
        // runs anything.
        assertNotNull(info.getTabHost().getCurrentView().getAnimation());
        settle();
        Activity_Analog analog = (Activity_Analog) info.getLocalActivityManager().getActivity("tag2");
        assertEquals(Arrays.asList("Молоко Весёлое 3.2%", "0", "3", "3.2", "4.7", "60"), texts(analog.findViewById(R.id.info_product)));

        ListView list = analog.findViewById(R.id.customListView);
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // Each analog value carries ▲ or ▼ against the base product: 3.1 against 3 gets ▲, 4.6
        // against 4.7 gets ▼.
        assertEquals(Arrays.asList("Молоко Деревенское 6%", "0", "3.1▲", "6▲", "4.6▼", "84▲"), texts(row));
        // The higher fat is coloured chems, while the higher protein keeps the protein colour.
        assertEquals(analog.getResources().getColor(R.color.chems), ((TextView) row.findViewById(R.id.fat)).getCurrentTextColor());
        assertEquals(analog.getResources().getColor(R.color.protein), ((TextView) row.findViewById(R.id.protein)).getCurrentTextColor());

        // Clicking an analog opens a fresh product screen for that analog's barcode.
        list.performItemClick(row, 0, 0);
        Intent next = shadowOf((Activity) info).getNextStartedActivity();
        assertEquals(Activity_Info.class.getName(), next.getComponent().getClassName());
        assertEquals("4605678000039", next.getStringExtra("S_COD"));
    }
}
