/*
 * Base of the Robolectric tests. It queues AsyncTasks on a paused executor so settle() decides
 * when they run, mounts external storage, and points HTTP at a local proxy where nothing answers.
 * Helpers start activities from real intents, give each a context of its own and follow the
 * activities they launch. They drive the UI through clicks, touch events dispatched at a view's
 * centre, and searches by text. Every test that waits for background work must call settle(),
 * which the click, tap and follow helpers already do.
 */
package net.norritor.DronApp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as its host does: from the launcher intent, with AsyncTasks run by settle().
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabShadows.RealActivityGroup.class, TabShadows.RealTabActivity.class, TabShadows.RealTabHost.class,
        TabShadows.RealTabSpec.class, TabShadows.NoSdkSandbox.class, TabShadows.EmbeddedActivity.class})
public abstract class AppTest {

    // Static so the static helpers can reach it; setUpHost makes a new one for every test.
    static PausedExecutorService tasks;

    @Before
    public void setUpHost() {
        tasks = new PausedExecutorService();
        // Every AsyncTask the app starts now waits in this queue instead of running at once.
        ShadowPausedAsyncTask.overrideExecutor(tasks);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the servers' addresses lead to this machine, where nothing answers unless a test starts
        // the servers' stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "9");
    }

    @After
    public void tearDownHost() {
        tasks.shutdownNow();
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    /** Runs queued background tasks and main-thread messages until none are left. */
    static void settle() {
        // Idling first delivers messages that queue tasks; a finished task posts back to the main
        // thread, which can queue more, so the loop repeats while any task ran and idles once more
        // at the end.
        do {
            shadowOf(Looper.getMainLooper()).idle();
        } while (tasks.runAll() > 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static AppNorritor app() {
        return (AppNorritor) RuntimeEnvironment.getApplication();
    }

    /** Starts the activity of the launcher intent. */
    static Activity_Start launch() {
        return build(Activity_Start.class, app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Starts the launcher activity and follows it to the main screen. */
    static Activity_Main startApp() {
        Activity_Start start = launch();
        settle();
        return follow(start, Activity_Main.class);
    }

    /** Opens the product screen for a barcode, as the product lists and the scanner do. */
    static Activity_Info openInfo(String barcode) {
        Activity_Info info = build(Activity_Info.class, new Intent(app(), Activity_Info.class).putExtra("S_COD", barcode));
        settle();
        return info;
    }

    /** The product info tab, embedded in Activity_Info. */
    static Activity_InfoP infoP(Activity_Info info) {
        return (Activity_InfoP) info.getLocalActivityManager().getActivity("tag1");
    }

    /**
     * Creates and starts an activity. As on a device, it gets a base context of its own whose
     * inflater gives views the activity as context (Robolectric lends it the application's).
     */
    static <T extends Activity> T build(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // The new context copies the application's configuration; setOuterContext makes it report
        // the activity as its outer context, and replacing mBase before setup means onCreate
        // already inflates with it.
        Context base = app().getBaseContext().createConfigurationContext(app().getResources().getConfiguration());
        ReflectionHelpers.callInstanceMethod(base, "setOuterContext", ReflectionHelpers.ClassParameter.from(Context.class, controller.get()));
        ReflectionHelpers.setField(ContextWrapper.class, controller.get(), "mBase", base);
        return controller.setup().get();
    }

    /** Builds and starts the activity that {@code from} started last, checking its class. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent, so each launch can be followed only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = build(type, intent);
        settle();
        return activity;
    }

    static void click(View view) {
        view.performClick();
        settle();
    }

    /** Taps the middle of a view through the activity's window, so the view drawn on top there takes it. */
    static void tap(Activity activity, View at) {
        touch(activity, at, MotionEvent.ACTION_UP);
    }

    /** Puts a finger on the middle of a view through the window; the gesture ends with endAction (up, or the system's cancel). */
    static void touch(Activity activity, View at, int endAction) {
        int[] xy = new int[2];
        at.getLocationInWindow(xy);
        // Centre in window coordinates, e.g. a 100×40 view at (20, 300) is touched at (70, 320).
        float x = xy[0] + at.getWidth() / 2f, y = xy[1] + at.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // Both events share one timestamp, so the gesture is an instant tap with no movement.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(now, now, endAction, x, y, 0));
        settle();
    }

    /** The first view of the activity's window that shows text, as a user finds a control. */
    static View withText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Throws IndexOutOfBoundsException when no view shows the text.
        return found.get(0);
    }

    /** The texts of the visible TextViews under root, in layout order. */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A hidden or gone view contributes nothing, and neither do its children.
        if (root.getVisibility() != View.VISIBLE) return out;
        // Empty texts are skipped, so the list holds only what a user would read; e.g. a row with
        // a label and an empty field gives one entry.
        if (root instanceof TextView && ((TextView) root).getText().length() > 0) out.add(((TextView) root).getText().toString());
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        }
        return out;
    }
}
