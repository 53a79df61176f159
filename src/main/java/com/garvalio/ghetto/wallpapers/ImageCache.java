package com.garvalio.ghetto.wallpapers;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of the decoded photos, one per app, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance;

    /**
     * Holds up to an eighth of the memory the app may use, counted in kilobytes
     */
    private final LruCache<String, BitmapDrawable> cache =
            new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, BitmapDrawable value) {
                    return value.getBitmap().getByteCount() / 1024;
                }
            };

    /**
     * @param context Execution context
     * @return the app's cache
     */
    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) instance = new ImageCache();
        return instance;
    }

    /**
     * Returns the cached photo; on a miss, runs the given task to load it.
     *
     * @param assetPath     path of the photo in the assets
     * @param imageLoadTask loads the photo into the cache and its view
     * @return the cached photo, or null while it is being loaded
     */
    public BitmapDrawable getDrawable(String assetPath, ImageLoadTask imageLoadTask) {
        BitmapDrawable drawable = cache.get(assetPath);
        if (drawable == null) imageLoadTask.execute();
        return drawable;
    }

    /**
     * @param assetPath path of the photo in the assets
     * @param drawable  the decoded photo
     */
    void put(String assetPath, BitmapDrawable drawable) {
        cache.put(assetPath, drawable);
    }
}
