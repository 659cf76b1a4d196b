/*
 * Reads one asset on a background thread and decodes it to a BitmapDrawable. Back on the main
 * thread it stores the result in ImageCache, and shows it on the view only if the view's tag still
 * equals the asset path.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset off the main thread and caches it. The view gets it only while its tag still
 * names that asset (a recycled view may wait for another by then); the tag is then cleared.
 */
public final class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView view;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView view, String assetPath) {
        this.view = view;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = view.getContext().getAssets().open(assetPath)) {
            // decodeStream returns null for unreadable image data; the drawable then holds no
            // bitmap, and onPostExecute drops it.
            return new BitmapDrawable(view.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.w("ThumbnailLoadTask", "Cannot read " + assetPath, e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        // Failed reads and decodes are neither cached nor shown, so a later request tries again.
        if (drawable == null || drawable.getBitmap() == null)
            return;
        ImageCache.getInstance(view.getContext()).put(assetPath, drawable);
        if (assetPath.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            view.setTag(null);
        }
    }
}
