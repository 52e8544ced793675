/*
 * Checks the first launch: Activity_Start shows its progress text, builds the SNDB.db database,
 * stores the device's Google account as the user and opens the main screen. A later start adds no
 * second user row.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppTest {

    @Test
    public void startPreparesDatabaseOneUserAndOpensMainScreen() {
        Activity_Start start = launch();
        assertEquals("Пожалуйста подождите, идет сборка конфигурации...",
                ((TextView) start.findViewById(R.id.progressText)).getText().toString());
        // The account is added before settle so that the start work can read it.
        shadowOf(AccountManager.get(start)).addAccount(new Account("user@example.com", "com.google"));

        settle();
        assertTrue(new File(app().getDatabasePath("SNDB.db").getPath()).exists());
        assertEquals("user@example.com", app().myDbHelper.give_at_DB("gaccnt", "user", ""));
        assertTrue(start.isFinishing());
        follow(start, Activity_Main.class);

        startApp();
        assertEquals(1, app().database.rawQuery("SELECT * FROM user", null).getCount());
    }
}
