/*
 * Integer codes for interstitial kinds, as returned by getType; NONE is 0.
 */
package com.obdaZo.pokefusionwallpapers.background;

/** The kinds of interstitial ad that a helper serves. */
public final class InterstitialType {
    public static final int NONE = 0;

    private InterstitialType() {
    }
}
