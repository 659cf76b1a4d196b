/*
 * Returns the theme id that the manifest gives the running activity; getThemeResource falls back
 * to the application's theme when the activity declares none.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;
import android.content.pm.PackageManager;

/** Finds the theme that the manifest gives a screen (its own, else the application's). */
public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int getThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            // If the component is not found, the application theme is used.
            return activity.getApplicationInfo().theme;
        }
    }
}
