/*
 * Robolectric shadows for tab-based screens. The shadow classes for ActivityGroup, TabActivity,
 * TabHost and TabSpec add no behaviour of their own, so the framework methods run, while
 * EmbeddedActivity rewires parent lookup and finishing for activities hosted inside another
 * activity.
 */
package net.norritor.DronApp;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Test shadows that let the real TabActivity code run, as on a device: a tab's Intent starts its
 * activity inside Activity_Info (Robolectric's own shadows only record the tabs), and an embedded
 * activity sees its host as parent.
 */
public class TabShadows {

    /**
     * Shares EmbeddedActivity as its base, so group and tab activities get the same parent and
     * finish handling.
     */
    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends EmbeddedActivity {
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends RealActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(SdkSandboxActivityAuthority.class)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            // Answering false for every intent keeps activity starts off the SDK sandbox path.
            return false;
        }
    }

    /** An embedded activity's parent is its host, and finishing it goes through the host. */
    @Implements(Activity.class)
    public static class EmbeddedActivity extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        protected Activity getParent() {
            // Reads the real mParent field rather than a value recorded by the shadow.
            return ReflectionHelpers.getField(real, "mParent");
        }

        @Implementation
        protected void finish() {
            // @Direct calls the framework's own Activity.finish and skips this shadow, so an
            // embedded activity runs the real code that involves its host; a top-level activity
            // uses ShadowActivity's finish.
            if (getParent() != null) reflector(ActivityFinish.class, real).finish();
            else super.finish();
        }
    }

    @ForType(Activity.class)
    interface ActivityFinish {
        @Direct
        void finish();
    }
}
