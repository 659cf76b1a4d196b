/*
 * Routes screen changes so that a ready interstitial is shown before startActivity.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;
import android.content.Intent;

/** Opens another screen, showing the interstitial ad first when one is ready. */
public final class Navigator {
    private Navigator() {
    }

    public static void open(Activity activity, Intent intent) {
        InterstitialHelperBase helper = InterstitialHelperBase.getInstance();
        if (helper.isReady())
            helper.showAd(activity);
        // The screen starts whether or not an ad was ready or shown.
        activity.startActivity(intent);
    }
}
