/*
 * Behaves exactly like NoOpInterstitialHelper: each check and showAd return false, getType returns
 * NONE, and load is empty, so this helper never changes state between calls.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;

/** Interstitial helper that never loads or shows an ad. */
public final class NoOpInterstitialHelperAlt extends InterstitialHelperBase {
    @Override
    protected boolean isAvailable() {
        return false;
    }

    @Override
    protected void load() {

    }

    @Override
    protected boolean showAd(Activity activity) {
        return false;
    }

    @Override
    protected int getType() {
        return InterstitialType.NONE;
    }

    /**
     * Returning false from both isLoading and isReady means no load is ever pending or complete.
     */
    @Override
    protected boolean isLoading() {
        return false;
    }

    @Override
    protected boolean isReady() {
        return false;
    }
}
