/*
 * Checks the main screen after a launch: which header, menu and scan controls are visible and what
 * they read, how the side menu's left margin responds to a tap and to a click, and that the back
 * button asks for confirmation before the activity finishes.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {

    @Test
    public void mainScreenShowsHeaderMenuSearchAndScan() {
        Activity_Main main = startApp();
        assertTrue(main.findViewById(R.id.TITLEV).isShown());
        assertTrue(main.findViewById(R.id.r_menu).isShown());
        assertTrue(main.findViewById(R.id.scan_btn).isShown());
        assertEquals(Arrays.asList("Сканер"), texts((View) main.findViewById(R.id.scan_btn).getParent()));
        assertEquals(Arrays.asList("Поиск", "Сканер", "Лаборатория"), texts(main.SML.SML_content));
        assertEquals(Arrays.asList("Меню"), texts(main.findViewById(R.id.l_menu)));
        assertEquals(Arrays.asList("Поиск"), texts(main.findViewById(R.id.r_menu)));

        // A tap on the menu label leaves the margin at 0, while a click on l_menu shifts the side
        // menu left by its own width; the width check afterwards rules out a zero width, which
        // would make both margins equal.
        tap(main, withText(main, "Меню"));
        assertEquals(0, main.SML.SML_param.leftMargin);
        click(main.findViewById(R.id.l_menu));
        assertEquals(-main.SML.SML_content.getWidth(), main.SML.SML_param.leftMargin);
        assertTrue(main.SML.SML_content.getWidth() > 0);

        touch(main, main.SML.SML_action, MotionEvent.ACTION_CANCEL);
        tap(main, main.findViewById(R.id.scan_btn));
        assertEquals("Камера не поключена или не доступна!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsExitDialogWhoseNoClosesItAndYesFinishes() {
        Activity_Main main = startApp();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Вы действительно хотите завершить работу с приложением?",
                ((TextView) dialog.findViewById(R.id.dial_text)).getText().toString());
        // dial_btn2 dismisses the dialog and the activity keeps running; the second back press
        // opens a fresh dialog, and its dial_btn1 finishes the activity.
        click(dialog.findViewById(R.id.dial_btn2));
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.dial_btn1));
        assertTrue(main.isFinishing());
    }
}
