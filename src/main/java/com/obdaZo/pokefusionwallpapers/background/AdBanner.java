/*
 * Empties the banner slot that a screen passes in and hides it, so the slot takes no space; a null
 * slot is ignored, and the activity and placement are not read.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Stand-in for an ad network's banner: the app names no ad network, so the banner slot is kept
 * empty and hidden.
 */
public final class AdBanner {
    private AdBanner() {
    }

    public static void attach(Activity activity, LinearLayout adLayout, AdSettings.AdPlacement placement) {
        if (adLayout != null) {
            adLayout.removeAllViews();
            adLayout.setVisibility(View.GONE);
        }
    }
}
