package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * Stands in for Picasso's LruCache: a memory cache of decoded bitmaps limited by their bytes; see
 * Picasso.
 */
public class LruCache {

    private final android.util.LruCache<String, Bitmap> cache;

    public LruCache(int maxSize) {
        cache = new android.util.LruCache<String, Bitmap>(maxSize) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                return value.getByteCount();
            }
        };
    }

    Bitmap get(String key) {
        return cache.get(key);
    }

    void set(String key, Bitmap bitmap) {
        cache.put(key, bitmap);
    }

    void clear() {
        cache.evictAll();
    }
}
