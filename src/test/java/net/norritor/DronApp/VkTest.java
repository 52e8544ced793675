/*
 * Drives the VK share control on a product's info screen and checks three paths: a first share
 * opens LoginActivity, whose WebView callback on the blank.html redirect saves an Account and ends
 * the screen; a saved Account skips login; backing out stores nothing. Api.WALL is the shared
 * state, cleared before each test and read after the post. Each test relies on openProduct having
 * run first.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ComponentCaller;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.perm.kate.api.Api;


import net.norritor.DronApp.Vk.Account;
import net.norritor.DronApp.Vk.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class VkTest extends AppTest {

    /**
     * info is the host whose started activities are recorded; infoP holds the VK control, and its
     * mEmbeddedID addresses login results back to it.
     */
    Activity_Info info;
    Activity_InfoP infoP;

    @Before
    public void openProduct() {
        // WALL is static and outlives a test, so without this the size check of 1 in assertPosted
        // would count earlier posts.
        Api.WALL.clear();
        startApp();
        info = openInfo("4609876000044");
        infoP = infoP(info);
        // Drops whatever opening the product started, so tapVk sees only what the tap started and
        // the assertNull in laterPostGoesOutWithoutLogin holds.
        shadowOf((Activity) info).clearNextStartedActivities();
    }

    @Test
    public void firstPostLogsInThenPostsToTheUsersWall() {
        IntentForResult login = tapVk();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        LoginActivity page = build(LoginActivity.class, login.intent);
        WebView web = (WebView) page.findViewById(R.id.vkontakteview);
        // The fragment carries token tok1 and user_id 777; 777 is the wall owner checked at the
        // end.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://oauth.vk.com/blank.html#access_token=tok1&expires_in=0&user_id=777", null);
        assertTrue(page.isFinishing());
        // Nothing is posted until the host receives the OK result.
        returnResult(login, page);
        Account saved = new Account();
        saved.restore(app());
        assertEquals("tok1", saved.access_token);
        assertPosted(777);
    }

    @Test
    public void laterPostGoesOutWithoutLogin() {
        Account account = new Account();
        account.access_token = "tok2";
        account.user_id = 555;
        account.save(app());
        // Null means the tap started no activity, because the saved token is used as it is.
        assertNull(tapVk());
        assertPosted(555);
    }

    @Test
    public void cancelledLoginSavesAndPostsNothing() {
        IntentForResult login = tapVk();
        LoginActivity page = build(LoginActivity.class, login.intent);
        // Backing out leaves RESULT_CANCELED, which the host must answer by saving no token and
        // posting nothing.
        page.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        returnResult(login, page);
        Account saved = new Account();
        saved.restore(app());
        assertNull(saved.access_token);
        assertTrue(Api.WALL.isEmpty());
    }

    /** Taps the VK control on the product screen; gives the activity it started, if any. */
    IntentForResult tapVk() {
        click(withText(infoP, "VK"));
        // Takes the next activity started for a result, or null when the tap started none.
        return shadowOf((Activity) info).getNextStartedActivityForResult();
    }

    /**
     * Hands the login screen's result to the host as ActivityThread.deliverResults does on SDK 35:
     * addressed to the child's embedded id, through the dispatch ActivityGroup overrides
     * (Robolectric's receiveResult drops the id and takes the other overload).
     */
    void returnResult(IntentForResult login, Activity page) {
        ReflectionHelpers.callInstanceMethod(Activity.class, info, "dispatchActivityResult",
                from(String.class, ReflectionHelpers.getField(infoP, "mEmbeddedID")), from(int.class, login.requestCode),
                from(int.class, shadowOf(page).getResultCode()), from(Intent.class, shadowOf(page).getResultIntent()),
                from(ComponentCaller.class, null), from(String.class, "ACTIVITY_RESULT"));
        settle();
    }

    void assertPosted(long owner) {
        // The post lands asynchronously; the main looper is idled until a toast shows or 5 seconds
        // pass, and the assertions below then fail if it never came.
        long end = System.currentTimeMillis() + 5000;
        do shadowOf(Looper.getMainLooper()).idle();
        while (ShadowToast.getTextOfLatestToast() == null && System.currentTimeMillis() < end);
        assertEquals(1, Api.WALL.size());
        assertEquals(owner, Api.WALL.get(0).owner_id);
        // The post text is the failure message, so a miss shows what was actually posted.
        assertTrue(Api.WALL.get(0).text, Api.WALL.get(0).text.contains("Йогурт Клубничный") && Api.WALL.get(0).text.contains("E129"));
        assertEquals("Пост размещен на Вашей стене в VK =)", ShadowToast.getTextOfLatestToast());
    }
}
