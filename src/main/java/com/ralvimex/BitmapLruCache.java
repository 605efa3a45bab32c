/*
 * Keeps decoded bitmaps in memory for Volley's image loader, keyed by URL, and evicts the least
 * recently used ones once their summed size in kilobytes passes the limit given to the
 * constructor.
 */
package com.ralvimex;

import android.graphics.Bitmap;

import com.android.volley.toolbox.ImageLoader;

public class BitmapLruCache extends android.support.v4.util.LruCache<String, Bitmap>  implements ImageLoader.ImageCache {

    public static int defaultCacheSize() {
        final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        // One eighth of the heap limit, in kilobytes: a 64 MB limit gives 65536 / 8 = 8192 KB.
        final int cacheSize = maxMemory / 8;
        return cacheSize;
    }

    public BitmapLruCache() {
        this(defaultCacheSize());
    }

    public BitmapLruCache(int sizeInKiloBytes) {
        super(sizeInKiloBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return getBitmapSize(key, value);
    }

    protected int getBitmapSize(String key, Bitmap value) {
        // Uses kilobytes to match the cache limit. For example, 400 row bytes times 100 rows is
        // 40000 bytes, which is 39 KB after integer division.
        return value.getRowBytes() * value.getHeight() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }

}
