/*
 * Reports whether the manufacturer and model strings match the devices on which screens offer no
 * way to set the wallpaper.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.os.Build;

/** Device facts that decide which features the screens offer. */
public final class DeviceCheck {
    private DeviceCheck() {
    }

    /**
     * True on Amazon's Kindle Fire tablets (models "Kindle Fire" and "KF..."), whose launcher
     * keeps the wallpaper to itself and gives apps no way to set it.
     */
    public static boolean isWallpaperDisabled() {
        // The manufacturer is matched ignoring case; the model prefixes are case-sensitive.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
}
