/*
 * Abstract interstitial ad source, shared through one lazily created instance.
 * AndromoActivity.refreshAds asks it to load after a restart, and Navigator shows its ad, when one
 * is ready, before starting the next screen.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.app.Activity;

/** An interstitial ad source; Navigator gives it its turn before each screen change. */
public abstract class InterstitialHelperBase {
    private static InterstitialHelperBase instance;

    /** The app's helper. No ad network is named by the app, so it is NoOpInterstitialHelper. */
    static synchronized InterstitialHelperBase getInstance() {
        if (instance == null)
            instance = new NoOpInterstitialHelper();
        return instance;
    }

    protected abstract boolean isAvailable();

    protected abstract void load();

    protected abstract boolean showAd(Activity activity);

    protected abstract int getType();

    protected abstract boolean isLoading();

    protected abstract boolean isReady();
}
