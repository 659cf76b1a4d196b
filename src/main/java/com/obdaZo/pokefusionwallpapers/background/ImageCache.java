/*
 * Keeps decoded photos in one app-wide LruCache keyed by asset path and weighed in bitmap bytes.
 * loadDrawable returns a hit, or on a miss starts the given ThumbnailLoadTask. That task calls put
 * on the main thread when its decode is done, so the next request for the path is served from
 * memory.
 */
package com.obdaZo.pokefusionwallpapers.background;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/** The app's decoded photos, by asset path; the least recently used go when it is full. */
public final class ImageCache {
    private static ImageCache instance;
    private final LruCache<String, BitmapDrawable> drawables;

    private ImageCache(int maxBytes) {
        drawables = new LruCache<String, BitmapDrawable>(maxBytes) {
            @Override
            protected int sizeOf(String key, BitmapDrawable drawable) {
                // Counts each entry by its bitmap's bytes to match the byte limit; for example, a
                // 180 by 180 ARGB_8888 bitmap counts 129,600.
                return drawable.getBitmap().getByteCount();
            }
        };
    }

    /** One cache for the whole app, holding at most an eighth of the memory that it may use. */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null)
            instance = new ImageCache((int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8));
        return instance;
    }

    /** The cached drawable for key, or null after starting task, which will decode and cache it. */
    public BitmapDrawable loadDrawable(String key, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(key);
        if (drawable == null)
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return drawable;
    }

    void put(String key, BitmapDrawable drawable) {
        drawables.put(key, drawable);
    }
}
