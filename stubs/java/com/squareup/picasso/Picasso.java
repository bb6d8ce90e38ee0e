package com.squareup.picasso;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.OkHttpClient;

/**
 * Stands in for the modified Picasso 2.5 that ImageManager was written against (savePermanent,
 * permanentDiskCache, Callback.onSuccess(Bitmap), public Utils, OkHttp3Downloader in this
 * package), which no registry serves. A small working loader with only the members the app calls:
 * HTTP goes to OkHttp, bytes are decoded with BitmapFactory on a background thread, and the
 * bitmap reaches the ImageView and the callback on the main thread. Images marked savePermanent
 * are also kept as files in the permanent disk cache and read from there from then on.
 */
public class Picasso {

    private static Picasso singleton;

    final LruCache memoryCache;
    final OkHttp3Downloader downloader;
    final File permanentDir;
    final ExecutorService executor = Executors.newFixedThreadPool(2);
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The request each view waits for (main thread only), so a late older answer is dropped. */
    final Map<ImageView, String> targets = new WeakHashMap<>();

    private Picasso(LruCache memoryCache, OkHttp3Downloader downloader, File permanentDir) {
        this.memoryCache = memoryCache;
        this.downloader = downloader;
        this.permanentDir = permanentDir;
    }

    /** The default instance, built on first use. */
    public static synchronized Picasso with(Context context) {
        if (singleton == null) {
            singleton = new Builder(context).build();
        }
        return singleton;
    }

    public RequestCreator load(String url) {
        return new RequestCreator(this, url);
    }

    public void clearMemoryCache() {
        memoryCache.clear();
    }

    public void shutdown() {
        executor.shutdownNow();
        memoryCache.clear();
    }

    public static class Builder {
        private LruCache memoryCache;
        private OkHttp3Downloader downloader;
        private File permanentDir;

        public Builder(Context context) {
        }

        public Builder memoryCache(LruCache memoryCache) {
            this.memoryCache = memoryCache;
            return this;
        }

        /** Where requests marked savePermanent keep their images; an empty path keeps none. */
        public Builder permanentDiskCache(String dir) {
            permanentDir = dir == null || dir.isEmpty() ? null : new File(dir);
            return this;
        }

        public Builder downloader(OkHttp3Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Picasso build() {
            return new Picasso(memoryCache != null ? memoryCache : new LruCache(4 * 1024 * 1024),
                    downloader != null ? downloader : new OkHttp3Downloader(new OkHttpClient()),
                    permanentDir);
        }
    }
}
