/*
 * Loads track covers and other images as Bitmaps. It looks first in two on-disk locations and
 * otherwise makes an OkHttp request backed by a shared disk cache. Track loads go through
 * requestBitmap, which groups callbacks per key in pendingRequests and schedules one LoadTask.
 * That task calls fetchBitmap synchronously, and notifyCallbacks then posts resized copies to the
 * main thread. loadImage and decodeFileAsync serve one callback per call instead. requestBitmap
 * and LoadTask read and change lastUrl, lastBitmap and pendingRequests under the class lock, and
 * loadImage also reads and writes lastUrl.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.player.MD5;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.Enumeration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ImageLoader {
    /**
     * Created lazily by getHttpClient and replaced by updateProxy; loadImage and fetchBitmap both
     * use it.
     */
    private static okhttp3.OkHttpClient httpClient;
    /**
     * Created once by getDiskCache in the directory from getCacheDirectory, with a size from
     * calcCacheSize.
     */
    private static okhttp3.Cache diskCache;
    /**
     * Recomputed on every loadImage or fetchBitmap call from the given context.
     */
    private static String cacheDirPath;
    /**
     * Falls back to cacheDirPath when the external images directory is null or missing.
     */
    private static String imageDirPath;
    /**
     * The latest key from requestBitmap or URL from loadImage. In requestBitmap a change clears
     * the waiters and lastBitmap; in loadImage a repeat switches the request to max-stale.
     */
    private static String lastUrl;
    /**
     * Result for lastUrl; later requestBitmap calls for the same key get it back at once, without
     * a new load.
     */
    private static Bitmap lastBitmap;
    /**
     * Maps a key to its waiting requests; while an entry exists, a LoadTask for that key is queued
     * or running, so no second task is scheduled.
     */
    private static java.util.Map<String, java.util.Set<BitmapRequest>> pendingRequests = new java.util.concurrent.ConcurrentHashMap<>();
    /**
     * Recreated by requestBitmap whenever it is null or shut down.
     */
    private static ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Uses the external app-specific files/ads folder when storage is mounted, else internal
     * files/ads, and creates it if needed. The url is appended verbatim as a file name, e.g.
     * "a.jpg" gives ".../files/ads/a.jpg".
     */
    public static String getAdFilePath(Context context, String url) {
        String path;
        if (android.os.Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            path =Environment.getExternalStorageDirectory().getPath() + "/Android/data/" + context.getPackageName() + "/files/ads";
        } else {
            path =context.getFilesDir().getPath() + "/ads";
        }
        File dir= new File(path);
        if (!dir.exists()) dir.mkdirs();

        return path + File.separator + url;
    }

    /**
     * With common requests available, the key is the large cover URL or, failing that, the data id
     * as text (id 123 gives "123"), which LoadTask resolves to a URL later. A null track gives "",
     * which requestBitmap rejects. Otherwise the key is getCoverUrl's result.
     */
    private static String getCoverKey(Track track) {
        String coverKey;
        boolean commonRequestAvailable = com.ximalaya.ting.android.opensdk.network.HttpManager.isCommonRequestAvailable();
        if (commonRequestAvailable) {
            coverKey = "";
            if (track != null) {
                if (!TextUtils.isEmpty(track.getCoverUrlLarge())) {
                    coverKey = track.getCoverUrlLarge();
                }
                if (TextUtils.isEmpty(coverKey)) {
                    coverKey = "" + track.getDataId();
                }
            }
        } else {
            coverKey = getCoverUrl(track); // cover-key单纯使用cover-url
        }

        return coverKey;
    }

    /**
     * Returns the first non-empty of the large, middle and small cover URLs, or "" for a null
     * track or when all are empty.
     */
    private static String getCoverUrl(Track track) {
        String coverUrl = "";
        if (track != null) {
            if (!TextUtils.isEmpty(track.getCoverUrlLarge())) {
                coverUrl = track.getCoverUrlLarge();
            } else if (!TextUtils.isEmpty(track.getCoverUrlMiddle())) {
                coverUrl = track.getCoverUrlMiddle();
            } else if (!TextUtils.isEmpty(track.getCoverUrlSmall())) {
                coverUrl = track.getCoverUrlSmall();
            }
        }

        return coverUrl;
    }

    /**
     * runSoon is false, so this call is grouped with other waiters for the same key and only gets
     * a thumbnail when width and height are both positive.
     */
    public static void load(Context context, Track track, int width, int height, @Nullable BitmapCallback callback) {
        requestBitmap(context, track, getCoverKey(track), width, height, callback, false);
    }

    /**
     * Decodes on a new thread while holding the class lock, so it runs one at a time alongside
     * other decodes and loadImage's response handling. The result is posted to the main thread
     * after EXIF rotation. An empty path reports null at once on the caller's thread; an exception
     * reports null on the worker thread.
     */
    public static void decodeFileAsync(@NonNull final Context context, @Nullable final String path, final int reqWidth,
                                       final int reqHeight, final BitmapCallback callback) {
        if (TextUtils.isEmpty(path)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ImageLoader.class) {
                    try {
                        final BitmapFactory.Options options;
                        options = new BitmapFactory.Options();
                        // The bounds-only pass fills outWidth and outHeight without allocating
                        // pixels; calculateInSampleSize needs them before the real decode.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(path, options);
                        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                        options.inJustDecodeBounds = false;
                        final Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                        // readExif returns null when the file's EXIF data can't be read, and the
                        // bitmap is then posted unrotated.
                        ExifInterface exif = readExif(path);
                        if (exif != null) {
                            final int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                                    ExifInterface.ORIENTATION_NORMAL);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onBitmapLoaded(rotateBitmap(bitmap, exifToDegrees(orientation)));
                                    }
                                }
                            });
                        } else {
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (callback != null) {
                                        callback.onBitmapLoaded(bitmap);
                                    }
                                }
                            });
                        }
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onBitmapLoaded(null);
                        }
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    /**
     * Checks two disk locations before the network: first the MD5-named ".1" file in the cache
     * directory, then hashedFileName in imageDirPath. A hit is decoded by decodeFileAsync. A miss
     * enqueues an asynchronous call whose callback runs on OkHttp's thread.
     */
    public static void loadImage(final Context context, String imageUrl, final int reqWidth,
                                 final int reqHeight, final BitmapCallback callback) {
        if (TextUtils.isEmpty(imageUrl)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        if (context == null) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + "picasso-cache";
        File imagesFile = context.getExternalFilesDir("images");
        if (imagesFile != null && imagesFile.exists()) {
            imageDirPath = imagesFile.getAbsolutePath() + File.separator + "images";
        } else {
            imageDirPath = cacheDirPath;
        }

        // Same directory name that getCacheDirectory gives the OkHttp cache, so files written by
        // that cache are found here.
        String path = cacheDirPath + File.separator + MD5.md5(imageUrl) + ".1";
        File cacheFile = new File(path);
        String imagePath;
        boolean fileCached = cacheFile.exists();

        if (!fileCached) {
            String imgFileName = hashedFileName(imageUrl);
            File imgFile = new File(imageDirPath + File.separator + imgFileName);
            fileCached = imgFile.exists();

            if (!fileCached) {
                // With no file found, imagePath still names the cache file so onResponse can check
                // whether the response has since been stored there.
                imagePath = path;
            } else {
                imagePath = imageDirPath + File.separator + imgFileName;
            }
        } else {
            imagePath = path;
        }

        if (fileCached) {
            decodeFileAsync(context, imagePath, reqWidth, reqHeight, callback);
        } else {
            okhttp3.Request request;
            try {
                // Requesting the same url twice in a row accepts a cached answer however stale,
                // else goes to the network. Otherwise the response may be cached for
                // Integer.MAX_VALUE seconds.
                request = com.ximalaya.ting.android.opensdk.network.RequestUtil.buildGetRequest(imageUrl).tag(imageUrl).header("Cache-Control",
                        imageUrl.equals(lastUrl) ?
                                "max-stale=2147483647" : "max-age=2147483647").build();
            } catch (com.ximalaya.ting.android.opensdk.network.ApiException e) {
                if (callback != null) {
                    callback.onBitmapLoaded(null);
                }
                return;
            }
            // Set only after the request is built, so a failed build leaves the previous URL in
            // place.
            lastUrl = imageUrl;
            try {
                final String finalImagePath = imagePath;
                getHttpClient(context).newCall(request).enqueue(new okhttp3.Callback() {
                    @Override
                    public void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                        // Non-200 responses close the body and report null.
                        if (response.code() == 200) {

                            synchronized (ImageLoader.class) {
                                try {
                                    // If the cache file now exists it is decoded from disk with
                                    // sampling and EXIF rotation. Otherwise the body stream is
                                    // decoded at full size, and the callback runs directly on
                                    // OkHttp's thread.
                                    if (new File(finalImagePath).exists()) {
                                        response.body().close();
                                        decodeFileAsync(context, finalImagePath, reqWidth, reqHeight, callback);
                                    } else {
                                        Bitmap bitmap = BitmapFactory.decodeStream(response.body().byteStream());
                                        if (callback != null) {
                                            callback.onBitmapLoaded(bitmap);
                                        }
                                        response.body().close();
                                    }
                                } catch (Exception e) {
                                    if (callback != null) {
                                        callback.onBitmapLoaded(null);
                                    }
                                }
                            }
                        } else {
                            response.body().close();
                            if (callback != null) {
                                callback.onBitmapLoaded(null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        if (callback != null) {
                            callback.onBitmapLoaded(null);
                        }
                    }
                });
            } catch (Exception e) {
                if (callback != null) {
                    callback.onBitmapLoaded(null);
                }
            }
        }
    }

    /**
     * Rejects empty keys, the literal "null" and a null context. runSoon skips grouping and sends
     * the callback inside the task. Otherwise a new key resets shared state, and a repeat key with
     * a stored lastBitmap answers at once on the caller's thread. Example: two load calls for "u"
     * before the task ends; the first creates the set and schedules, the second only joins the
     * set, and both are notified.
     */
    private static void requestBitmap(final Context context, final Track track, final String imageUrl, final int reqWidth,
                                      final int reqHeight, final BitmapCallback callback, boolean runSoon) {
        if (TextUtils.isEmpty(imageUrl) || "null".equals(imageUrl)) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        if (context == null) {
            if (callback != null) {
                callback.onBitmapLoaded(null);
            }
            return;
        }

        synchronized (ImageLoader.class) {
            if (runSoon) {
                if (executor == null || executor.isShutdown()) {
                    executor = Executors.newCachedThreadPool();
                }
                try {
                    executor.execute(new LoadTask(context, imageUrl, reqWidth, reqHeight, callback, track));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }

            if (!imageUrl.equals(lastUrl)) {
                lastUrl = imageUrl;
                // Drops waiters for the previous key; when that key's task finishes it no longer
                // matches lastUrl and its result is discarded.
                pendingRequests.clear();
                lastBitmap = null;
            } else {
                if (lastBitmap != null && callback != null) {
                    callback.onBitmapLoaded(lastBitmap);
                    return;
                }
            }
            java.util.Set<BitmapRequest> set = pendingRequests.get(imageUrl);
            boolean needRun = false;
            if (set == null) {
                set = new java.util.HashSet<>();
                needRun = true;
            }
            set.add(new BitmapRequest(callback, reqWidth, reqHeight));
            // Needed for a new set; for an existing set it stores the same object again.
            pendingRequests.put(imageUrl, set);

            if (!needRun) {
                return;
            }
            if (executor == null || executor.isShutdown()) {
                executor = Executors.newCachedThreadPool();
            }
            try {
                executor.execute(new LoadTask(context, imageUrl, track));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * For each waiter it posts the bitmap, or a ThumbnailUtils thumbnail when both requested sizes
     * are positive, through postBitmap. A recycled bitmap is posted to no one. The entry is then
     * removed, so a later request for the key schedules a new task unless lastBitmap answers it
     * first.
     */
    private static void notifyCallbacks(Bitmap bitmap, String imageUrl) {
        java.util.Set<BitmapRequest> set = pendingRequests.get(imageUrl);
        if (set != null) {
            for (BitmapRequest request : set) {
                if (request == null) {
                    continue;
                }
                if (request.callback != null) {
                    if (bitmap == null || (bitmap != null && !bitmap.isRecycled())) {
                        Bitmap receiveBitmap = bitmap;
                        if (request.width > 0 && request.height > 0) {
                            receiveBitmap = ThumbnailUtils.extractThumbnail(bitmap, request.width, request.height);
                        }
                        postBitmap(request.callback, receiveBitmap);
                    }
                }
            }
            pendingRequests.remove(imageUrl);
        }
    }

    /**
     * Creates a main-looper Handler each time, so callbacks always run on the UI thread whatever
     * thread calls this.
     */
    static void postBitmap(final BitmapCallback callback, final Bitmap bitmap) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onBitmapLoaded(bitmap);
                }
            }
        });
    }

    /**
     * Does the same disk lookup as loadImage but synchronously; the network call uses execute(),
     * which blocks, so it must run off the main thread. Offline it forces the cache, and a cache
     * miss then gives a non-200 response. It returns null on any failure.
     */
    @WorkerThread
    static Bitmap fetchBitmap(Context context, String imageUrl, int reqWidth, int reqHeight) {
        cacheDirPath = context.getCacheDir().getAbsolutePath() + File.separator + "picasso-cache";
        File imagesFile = context.getExternalFilesDir("images");
        if (imagesFile != null && imagesFile.exists()) {
            imageDirPath = imagesFile.getAbsolutePath() + File.separator + "images";
        } else {
            imageDirPath = cacheDirPath;
        }

        String path = cacheDirPath + File.separator + MD5.md5(imageUrl) + ".1";
        File cacheFile = new File(path);
        String imagePath;
        boolean fileCached = cacheFile.exists();

        if (!fileCached) {
            String imgFileName = hashedFileName(imageUrl);
            File imgFile = new File(imageDirPath + File.separator + imgFileName);
            fileCached = imgFile.exists();

            if (!fileCached) {
                imagePath = path;
            } else {
                imagePath = imageDirPath + File.separator + imgFileName;
            }
        } else {
            imagePath = path;
        }

        Bitmap bitmap = null;
        if (fileCached) {
            bitmap = decodeSampled(imagePath, reqWidth, reqHeight);
        } else {
            okhttp3.Request request;
            okhttp3.CacheControl cacheControl;
            if (!NetworkUtils.isNetworkAvailable(context)) {
                cacheControl = okhttp3.CacheControl.FORCE_CACHE;
            } else {
                cacheControl = new okhttp3.CacheControl.Builder().build();
            }
            try {
                okhttp3.Request.Builder builder = com.ximalaya.ting.android.opensdk.network.RequestUtil.buildGetRequest(imageUrl)
                        .tag(imageUrl);
                if (cacheControl != null) {
                    builder.cacheControl(cacheControl);
                }
                request = builder.build();

            } catch (com.ximalaya.ting.android.opensdk.network.ApiException e) {
                return bitmap;
            }
            try {
                okhttp3.Response response = getHttpClient(context).newCall(request).execute();
                if (response == null) {
                    return bitmap;
                }
                if (response.code() == 200) {
                    if (new File(imagePath).exists()) {
                        response.body().close();
                        bitmap = decodeSampled(imagePath, reqWidth, reqHeight);
                    } else {
                        InputStream is = response.body().byteStream();
                        // No sampling on this branch; for waiters with both sizes positive,
                        // notifyCallbacks shrinks the result by thumbnailing.
                        bitmap = BitmapFactory.decodeStream(is);
                        okhttp3.internal.Util.closeQuietly(is);
                    }
                } else {
                    response.body().close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    /**
     * Double-checked creation: the client is built with the disk cache and then passed through
     * updateProxy. That call must come after the assignment, because updateProxy returns early
     * while httpClient is null.
     */
    private static okhttp3.OkHttpClient getHttpClient(Context context) {
        if (httpClient == null) {
            synchronized (ImageLoader.class) {
                if (httpClient == null) {
                    httpClient = new okhttp3.OkHttpClient();
                    okhttp3.OkHttpClient.Builder builder = httpClient.newBuilder();
                    builder.cache(getDiskCache(context));
                    httpClient = builder.build();
                    updateProxy();
                }
            }
        }
        return httpClient;
    }

    /**
     * Rebuilds from the current client, so the disk cache is kept, and applies only to calls made
     * afterwards. A proxy is set only when useProxy is on with a non-empty host and a positive
     * port; useProxy with a bad host or port leaves the previous setting.
     */
    public static void updateProxy() {
        if (httpClient == null) {
            return;
        }
        okhttp3.OkHttpClient.Builder builder = httpClient.newBuilder();
        com.ximalaya.ting.android.opensdk.network.RequestConfig requestConfig = com.ximalaya.ting.android.opensdk.request.ApiClient.getInstance().getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.useProxy) {
                if (!TextUtils.isEmpty(requestConfig.host) && requestConfig.port > 0) {
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(requestConfig.host, requestConfig.port));
                    builder.proxy(proxy);
                }
            } else {
                builder.proxy(null);
            }
        } else {
            builder.proxy(null);
        }

        httpClient = builder.build();
    }

    /**
     * Double-checked, so the Cache object is built only once per process even when several threads
     * call this first.
     */
    public static okhttp3.Cache getDiskCache(Context context) {
        if (diskCache == null) {
            synchronized (ImageLoader.class) {
                if (diskCache == null) {
                    File cacheDir = getCacheDirectory(context);
                    diskCache = new okhttp3.Cache(cacheDir, calcCacheSize(cacheDir));
                }
            }
        }
        return diskCache;
    }

    /**
     * Uses the application context's cache directory, whatever context is passed, and creates the
     * folder if missing.
     */
    public static File getCacheDirectory(Context context) {
        File appCacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (!appCacheDir.exists()) {
            appCacheDir.mkdirs();
        }
        return appCacheDir;
    }

    /**
     * Two percent of the volume's total size, clamped between 5 MB (5242880 bytes) and 50 MB;
     * stays 5 MB if StatFs rejects the path. Example: a 100 MB volume gives 2 MB, raised to 5 MB;
     * 16 GB gives about 327 MB, cut to 50 MB.
     */
    public static long calcCacheSize(File cacheDir) {
        long size = 5242880L;

        try {
            android.os.StatFs statFs = new android.os.StatFs(cacheDir.getAbsolutePath());
            // Target 2% of the total space.
            size = ((long)statFs.getBlockCount() * statFs.getBlockSize()) / 50;
        } catch (IllegalArgumentException ignored) {
        }
        // Bound inside min/max size for disk cache.

        return Math.max(Math.min(size, 52428800L), 5242880L);
    }

    /**
     * Appends the text after the last '.', without the dot, to the URL's MD5; null when there is
     * no '.'.
     */
    public static String hashedFileName(String url) {
        int i = url.lastIndexOf('.');
        if (i == -1) {
            return null;
        }
        return MD5.md5(url) + url.substring(i + 1);
    }

    /**
     * Decodes at full size when both requested sizes are ≤ 0, otherwise in two passes with a
     * sample size, then applies EXIF rotation. Returns null for an empty path or on any exception.
     */
    @Nullable
    public static Bitmap decodeSampled(@Nullable final String path, final int reqWidth, final int reqHeight) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        try {
            Bitmap bitmap = null;
            if (reqWidth <= 0 && reqHeight <= 0) {
                bitmap = BitmapFactory.decodeFile(path);
            } else {
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(path, options);
            }
            ExifInterface exif = readExif(path);
            if (exif != null) {
                return rotateBitmap(bitmap, exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL)));
            } else {
                return bitmap;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Rotates about the center with filtering; a null bitmap or zero degrees returns the input
     * untouched.
     */
    public static Bitmap rotateBitmap(@Nullable final Bitmap bitmap, final int rotationDegrees) {
        if (bitmap == null || rotationDegrees == 0) {
            return bitmap;
        }
        Matrix m = new Matrix();
        m.setRotate(rotationDegrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
        if (bitmap != rotatedBitmap) {
            return rotatedBitmap;
        }
        return bitmap;
    }

    /**
     * Example: a 4000x3000 image with a 1000x1000 request: size 2 gives 2000x1500, still too big,
     * so it doubles to 4, giving 1000x750, and 4 is returned. An image already within bounds gives
     * 1.
     */
    public static int calculateInSampleSize(@NonNull BitmapFactory.Options options, int reqWidth, int reqHeight) {

        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Smallest power of 2 that brings both height and width down to the requested size.
            while ((height / inSampleSize) > reqHeight || (width / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Returns null when ExifInterface throws IOException.
     */
    @Nullable
    private static ExifInterface readExif(@NonNull String path) {
        ExifInterface exif = null;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
        }
        return exif;
    }

    /**
     * Only the three pure rotations map to degrees; normal, flipped, transposed and unknown values
     * all give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }

        return 0;
    }

    /**
     * Opens the app's own APK as a zip and takes the first entry whose name starts with the
     * prefix. It returns the text after that name's first underscore, e.g. an entry
     * "<prefix>_store_a" yields "store_a". The default "test_channel" stays when no entry matches
     * or a read fails.
     */
    public static String readChannelFromApk(Context ctx) {
        String channelChildren = "test_channel";
        String sourceDir = ctx.getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        String name = "";
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String entryName = ((ZipEntry) entries.nextElement()).getName();
                if (entryName.startsWith("META-INF/ximalaya")) {
                    name = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();

        } finally {
            if (null != zipFile) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // When nothing matched, name is "", so split gives one element and the default is kept.
        String[] arr = name.split("_");
        if (null != arr && arr.length >= 2) {
            name = name.substring(arr[0].length() + 1);
            channelChildren = name;
        }
        return channelChildren;
    }

    /**
     * In callback mode (runSoon) it posts the result straight back to that callback. Otherwise it
     * stores the result in lastBitmap and notifies the waiters, but only if its key is still
     * current.
     */
    static class LoadTask implements Runnable {
        BitmapCallback callback;
        private Context context;

        int reqWidth;
        int reqHeight;
        private String key;
        private Track track;
        private long dataId;

        public LoadTask(Context context, String key, int width, int height, BitmapCallback callback, Track track) {
            this(context, key, track);
            this.reqWidth = width;
            this.reqHeight = height;
            this.callback = callback;
        }

        /**
         * dataId stays 0 when track is null.
         */
        public LoadTask(Context context, String key, Track track) {
            this.context = context;
            this.key = key;
            this.track = track;
            if (track != null) {
                this.dataId = track.getDataId();
            }
        }

        @Override
        public void run() {
            boolean needReload = false;
            // A key equal to the data id means the cover urls have to be fetched first
            if (key != null && key.equals("" + dataId)) {
                // The fetched cover URLs are written onto the caller's track, so its next
                // getCoverKey returns the large URL instead of the id.
                Track data = com.ximalaya.ting.android.opensdk.request.TrackRepository.getTrack(dataId);
                if (data != null) {
                    track.setCoverUrlLarge(data.getCoverUrlLarge());
                    track.setCoverUrlMiddle(data.getCoverUrlMiddle());
                    track.setCoverUrlSmall(data.getCoverUrlSmall());
                }
                key = getCoverUrl(data);
                needReload = true;
            }
            Bitmap bitmap = null;
            try {
                // Exceptions are caught so that waiters still hear back, with null.
                bitmap = fetchBitmap(context, key, reqWidth, reqHeight);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (callback != null) {// 单独接收bitmap，不必经过常规的receive bitmap逻辑
                postBitmap(callback, bitmap);
                return;
            }

            // An id-shaped key is replaced by the cover url above, yet lastUrl still holds the id,
            // so both forms count as current.
            // Under the lock that requestBitmap adds waiters with, so none is added mid-notify.
            synchronized (ImageLoader.class) {
                if (key.equals(lastUrl) || (needReload && ("" + dataId).equals(lastUrl))) {
                    lastBitmap = bitmap;
                    notifyCallbacks(lastBitmap, lastUrl);
                    return;
                }
                // The key is no longer current, so its waiters are dropped and the bitmap goes
                // unused.
                pendingRequests.remove(key);
            }
        }
    }

    /**
     * No equals or hashCode, so pendingRequests' HashSet keeps every instance, even for the same
     * callback.
     */
    static class BitmapRequest {
        public BitmapCallback callback; //接收bitmap的listener
        public int width; //bitmap需要resize的width
        public int height; //bitmap需要resize的height

        public BitmapRequest(BitmapCallback callback, int width, int height) {
            this.callback = callback;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Thread varies: the main thread via postBitmap or Handler, the caller's thread for early null
     * results, OkHttp's thread for loadImage's network decode.
     */
    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
