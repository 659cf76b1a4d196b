/*
 * Provides one Singleton, created when the nested Holder class is first initialized.
 */
package com.obdaZo.pokefusionwallpapers.background;

public final class Singleton {
    private Singleton() {

    }

    final static class Holder {
        public static final Singleton instance = new Singleton();
    }
}
