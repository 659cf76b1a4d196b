/*
 * Every override answers with a constant: false from each boolean check and from showAd, and NONE
 * from getType, while load does nothing, so the helper always reports itself unavailable, idle and
 * not ready.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;

/** Interstitial helper that never loads or shows an ad. */
public final class NoOpInterstitialHelper extends InterstitialHelperBase {
    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void load() {

    }

    /**
     * The activity argument is ignored, and false signals that no ad was shown.
     */
    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected int getType() {
        return InterstitialType.NONE;
    }

    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }
}
