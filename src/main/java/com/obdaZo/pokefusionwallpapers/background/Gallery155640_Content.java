/*
 * Points the inherited resource ids and asset folder at gallery 155640's data, so
 * Gallery155636_Content's detail screen shows this gallery.
 */
package com.obdaZo.pokefusionwallpapers.background;

/** The detail screen of gallery 155640: Gallery155636_Content over this gallery's photos. */
public class Gallery155640_Content extends Gallery155636_Content {
    /**
     * Set in the constructor, so they are in place before any lifecycle method runs.
     */
    public Gallery155640_Content() {
        titleId = R.string.Gallery155640_activity_title;
        photoFilesId = R.array.Gallery155640_photo_files;
        photoTitlesId = R.array.Gallery155640_photo_titles;
        photoCaptionsId = R.array.Gallery155640_photo_captions;
        assetFolder = "Gallery155640/gallery_810811_719572_155640/";
    }
}
