/*
 * Callback receiving the position of the tapped photo within its gallery.
 */
package com.obdaZo.pokefusionwallpapers.background;

/** Told which photo of a gallery grid was tapped. */
public interface PhotoSelectionListener {
    void onPhotoSelected(int index);
}
