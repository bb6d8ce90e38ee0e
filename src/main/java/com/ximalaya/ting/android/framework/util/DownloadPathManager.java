package com.ximalaya.ting.android.framework.util;

import android.content.Context;

import com.ximalaya.ting.android.framework.FrameworkContext;

import java.io.File;

/**
 * Where downloaded files go. Each answer is "" while there is no application context yet.
 */
public class DownloadPathManager {

    /**
     * The permanent image cache, {@code <cacheDir>/images}.
     */
    public static String getImagePath() {
        Context context = FrameworkContext.getAppContext();
        return context == null ? "" : new File(context.getCacheDir(), "images").getPath();
    }

    /**
     * The track download directory, {@code <filesDir>/download}, created when missing.
     */
    public static String getCurrentPath() {
        Context context = FrameworkContext.getAppContext();
        if (context == null) {
            return "";
        }
        File dir = new File(context.getFilesDir(), "download");
        dir.mkdirs();
        return dir.getPath();
    }
}
