/*
 * Writes screen and action events to the Android log at info level, joining the parts with " / ";
 * a null part is printed as "null" by string concatenation.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.util.Log;

/**
 * Stand-in for an analytics service: the app names none, so each event is written to the log
 * (tag "Analytics") and goes nowhere else.
 */
public final class Analytics {
    private Analytics() {
    }

    public static void trackEvent(String category, String action, String label) {
        Log.i("Analytics", category + " / " + action + " / " + label);
    }

    public static void trackAction(String category, String action) {
        Log.i("Analytics", category + " / " + action);
    }
}
