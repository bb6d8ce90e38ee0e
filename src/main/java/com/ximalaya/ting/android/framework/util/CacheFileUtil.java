package com.ximalaya.ting.android.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.opensdk.callback.DoneCallback;

import java.io.File;

/**
 * Disk space and the app's cache directory (image caches and the downloaded update).
 */
public class CacheFileUtil {

    /**
     * Bytes free for the app on the volume holding file.
     */
    public static long getAvailableSpace(File file) {
        return file.getUsableSpace();
    }

    /**
     * Whether the update package saved under path (as path + ".apk") is on disk.
     */
    public static boolean hasApk(String path) {
        return new File(path + ".apk").isFile();
    }

    /**
     * Bytes under the app's cache directory, or -1 while there is no application context.
     */
    public static long getTotalCacheSize() {
        Context context = FrameworkContext.getAppContext();
        return context == null ? -1 : sizeOf(context.getCacheDir());
    }

    /**
     * Empties the cache directory on a background thread, then calls done on the main thread.
     */
    public static void clearCache(final Context context, final DoneCallback done) {
        final File cacheDir = context.getCacheDir();
        new Thread(new Runnable() {
            @Override
            public void run() {
                File[] children = cacheDir.listFiles();
                if (children != null) {
                    for (File child : children) {
                        delete(child);
                    }
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        done.onDone();
                    }
                });
            }
        }).start();
    }

    private static long sizeOf(File file) {
        File[] children = file.listFiles();
        if (children == null) {
            return file.length();
        }
        long size = 0;
        for (File child : children) {
            size += sizeOf(child);
        }
        return size;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
