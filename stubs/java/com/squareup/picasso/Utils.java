package com.squareup.picasso;

import android.content.Context;

import java.io.File;

/**
 * Stands in for the modified Picasso's Utils, whose two cache helpers are public there; see
 * Picasso.
 */
public class Utils {

    private static final long MIN_DISK_CACHE_SIZE = 5 * 1024 * 1024;
    private static final long MAX_DISK_CACHE_SIZE = 50 * 1024 * 1024;

    /** The HTTP cache directory, {@code <cacheDir>/picasso-cache}. */
    public static File createDefaultCacheDir(Context context) {
        File cache = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        cache.mkdirs();
        return cache;
    }

    /** 2% of the volume holding dir, kept between 5 MB and 50 MB. */
    public static long calculateDiskCacheSize(File dir) {
        long size = dir.getTotalSpace() / 50;
        return Math.max(Math.min(size, MAX_DISK_CACHE_SIZE), MIN_DISK_CACHE_SIZE);
    }
}
