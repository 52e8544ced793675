/*
 * Animates each tab switch with a 240 ms horizontal slide of the new tab's view, remembering the
 * last tab index to choose the side it enters from.
 */
package net.norritor.DronApp.AnalogProducts;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TabHost;

/**
 * Slides the new tab in: from the right when it follows the old tab, from the left otherwise.
 */
public class AnimatedTabHostListener implements TabHost.OnTabChangeListener {

    private static final int ANIMATION_TIME = 240;
    private final TabHost tabHost;
    private int currentTab;

    public AnimatedTabHostListener(Context context, TabHost tabHost) {
        this.tabHost = tabHost;
        this.currentTab = tabHost.getCurrentTab();
    }

    @Override
    public void onTabChanged(String tabId) {
        // Offsets are fractions of the parent's width: it starts at 1 (the right edge) for a
        // higher index, -1 otherwise, and slides to 0; e.g. going from tab 0 to tab 1 enters from
        // the right.
        float from = tabHost.getCurrentTab() > currentTab ? 1 : -1;
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, from, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        animation.setDuration(ANIMATION_TIME);
        tabHost.getCurrentView().startAnimation(animation);
        currentTab = tabHost.getCurrentTab();
    }
}
