/*
 * Answers whether a photo may be offered as wallpaper, and opens the system wallpaper chooser as a
 * fallback.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;
import android.content.Intent;

/** How a photo can be made the wallpaper on this device. */
public final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /**
     * Whether the device reports an app for "Set picture as" (ACTION_ATTACH_DATA). Only the devices
     * that DeviceCheck finds without a way to set the wallpaper have none.
     */
    public static boolean isAttachDataSupported() {
        // True on every device except those that DeviceCheck flags; nothing is asked of the
        // package manager.
        return !DeviceCheck.isWallpaperDisabled();
    }

    /**
     * Whether showFallback is to be used when no app takes ACTION_ATTACH_DATA. The app ships no
     * screen of its own for this, so the callers set the wallpaper through WallpaperManager.
     */
    public static boolean isFallbackAvailable() {
        return false;
    }

    /** Opens the system's wallpaper picker, where the exported photo can be chosen. */
    public static void showFallback(Activity activity) {
        // Wraps ACTION_SET_WALLPAPER in a chooser titled from set_as_chooser_title, so the user
        // picks which app handles it.
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.set_as_chooser_title)));
    }
}
