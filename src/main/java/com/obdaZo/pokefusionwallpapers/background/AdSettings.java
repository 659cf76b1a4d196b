/*
 * Holds the AdPlacement values that screens pass to AdBanner.attach; banner is the only one.
 */
package com.obdaZo.pokefusionwallpapers.background;

/** Stand-in for an ad network's settings: only the placements that the screens name. */
public final class AdSettings {
    private AdSettings() {
    }

    public enum AdPlacement {
        banner
    }
}
