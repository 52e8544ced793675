/*
 * Writes each tracked event to the debug log as category, action and label joined by vertical
 * bars.
 */
package net.norritor.DronApp.TrackedAnalytics;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the analytics service, which can't be had here: each event is only written to the
 * log.
 */
public class GoogleAnalytics {

    public void TrackerData(Context context, String category, String action, String label) {
        Log.d("GoogleAnalytics", category + " | " + action + " | " + label);
    }
}
