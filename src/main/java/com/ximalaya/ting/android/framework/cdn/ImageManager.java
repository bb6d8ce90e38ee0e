/*
 * Wraps one Picasso instance, built on an OkHttp client that goes through the proxy from
 * FreeFlowProxy, to fetch images into a permanent disk cache or show them in ImageView controls.
 * getInstance first fixes the application context and the image cache path. The private
 * constructor then builds the OkHttp client, the downloader and Picasso with an LRU memory cache,
 * all held in static fields that release() tears down. The display path reads tags on the view to
 * decide on crossfade and blur, and resizes only when both target sizes are nonzero. Callbacks
 * fire only on success.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.squareup.picasso.Callback;
import com.squareup.picasso.LruCache;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Transformation;
import com.squareup.picasso.Utils;
import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.FrameworkResourceIds;
import com.ximalaya.ting.android.framework.util.DownloadPathManager;
import com.ximalaya.ting.android.framework.util.FreeFlowProxy;
import com.ximalaya.ting.android.framework.util.ImageBlur;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.opensdk.image.Logger2;

import java.io.File;
import java.net.Proxy;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

public class ImageManager {

    private static FrameworkContext appContext = null;
    private static ImageManager instance = null;
    private static Picasso picasso;
    private static OkHttp3Downloader downloader = null;
    /**
     * Path of the permanent image cache, set by initContext from DownloadPathManager; it stays
     * empty until a context is available, and createOkHttpClient and clearDiskCache use it as a
     * directory.
     */
    public static String cacheDir = "";

    /**
     * Drops the singleton and context and shuts down Picasso and the downloader, so the next
     * getInstance builds a fresh client with the proxy config of that moment. An instance obtained
     * earlier must not be used afterwards, since its methods go through the static picasso, which
     * is now null.
     */
    public synchronized void release() {
        instance = null;
        appContext = null;
        if (picasso != null) {
            picasso.shutdown();
            picasso = null;
        }
        if(downloader!=null){
            downloader.shutdown();
            downloader = null;
        }
    }

    /**
     * initContext runs on every call, before the double-checked creation, so cacheDir is reread
     * each time; the context passed in is used only while no application context is held yet.
     */
    public static ImageManager getInstance(Context context) {
        // 避免Context被释放
        initContext(context);
        if (instance == null) {
            synchronized (ImageManager.class) {
                if (instance == null) {
                    instance = new ImageManager(appContext);
                }
            }
        }
        return instance;
    }

    /**
     * Returns a tenth of the app's memory class in bytes, or 4 MB without an ActivityManager; e.g.
     * a memory class of 192 gives 192 / 10 = 19 (integer division), times 1048576, which is
     * 19,922,944 bytes.
     */
    static int calculateMemoryCacheSize(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        return (activityManager != null ? activityManager.getMemoryClass() / 10 : 4) * 1048576;
    }

    /**
     * Only the first context is kept. The application context is cast to FrameworkContext, so the
     * Application must be that type. A null context falls back to FrameworkContext.getAppContext().
     */
    private static void initContext(Context context) {
        if (appContext == null) {
            if (context != null) {
                appContext = (FrameworkContext) context.getApplicationContext();
            } else {
                appContext = FrameworkContext.getAppContext();
            }
        }
        // Runs even when appContext was already set, so cacheDir follows the current image path on
        // every call.
        if(appContext != null){
            cacheDir = DownloadPathManager.getImagePath();
        }
    }

    /**
     * The order matters: the OkHttp client must exist before the downloader, and the downloader
     * before the Picasso build. The proxy is read only here, so a later proxy change takes effect
     * only after release() and a new getInstance.
     */
    private ImageManager(Context context) {
        downloader = null;
        Proxy proxy = FreeFlowProxy.toProxy(FreeFlowProxy.getInstance().getProxyConfig());
        OkHttpClient okClient = createOkHttpClient(proxy);

        downloader = new OkHttp3Downloader(okClient);
        Picasso.Builder builder = new Picasso.Builder(appContext);

        int memoryCacheSize = calculateMemoryCacheSize(context);
        builder.memoryCache(new LruCache(memoryCacheSize));
        builder.permanentDiskCache(cacheDir);
        builder.downloader(downloader);
        picasso = builder.build();
    }

    /**
     * The HTTP cache lives in Picasso's default cache folder, sized by
     * Utils.calculateDiskCacheSize; the local cacheDir shadows the static field, which is used
     * only for the folder created at the end.
     */
    private OkHttpClient createOkHttpClient(Proxy proxy) {
        File cacheDir = Utils.createDefaultCacheDir(appContext);
        Logger2.log("ImageManager : " + proxy);
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .cache(new Cache(cacheDir,
                        Utils.calculateDiskCacheSize(cacheDir)));
        builder.proxy(proxy);
        // The FreeFlowProxy interceptor is attached only when a proxy is set; proxy(null) leaves
        // OkHttp on its default proxy selection.
        if (proxy != null) {
            builder.interceptors().add(FreeFlowProxy.getInstance().getInterceptor());
        } else {
            builder.interceptors().remove(FreeFlowProxy.getInstance().getInterceptor());
        }
        OkHttpClient client = builder.build();
        // Creates the folder that the constructor hands to permanentDiskCache, so permanent saves
        // have a place to go.
        File folder = new File(ImageManager.cacheDir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return client;
    }

    /*
    * 只下载图片，存在磁盘缓存中，不显示到控件。
    * */
    public void loadImage(final String url, final LoadCallback callback) {
        loadImage(url, null, callback);
    }

    /*
   * 只下载图片，存在磁盘缓存中，不显示到控件。
   * */
    public void loadImage(final String url, final ImageSize size, final LoadCallback callback) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        RequestCreator builder = picasso.load(url);
        if (size != null && (size.width > 0 || size.height > 0)) {
            builder.resize(size.width, size.height);
        }
        builder.savePermanent(true);
        builder.fetch(new Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onImageLoaded(url, bitmap);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /*
    * 加载对应url的图片并显示到view，如果View是RoundedImageView则不走crossfade()方法
    * */
    public void displayImage(final ImageView view, final String url, int errorImageResId) {
        // errorImageResId is passed on and ends up as the placeholder id in the full overload.
        displayImage(view, url, errorImageResId, false);
    }

    public void displayImage(final ImageView view, final String url, int errorImageResId, boolean saveToLocal) {
        displayImage(view, url, errorImageResId, saveToLocal, null);
    }

    /**
     * Uses the view's current size, which is 0×0 before layout; in that case the full overload
     * skips resizing altogether.
     */
    public void displayImage(final ImageView view, String url, int errorImageResId, boolean saveToLocal,
                             final LoadCallback callback) {
        if (view != null) {
            int width = view.getWidth();
            int height = view.getHeight();
            displayImage(view, url, errorImageResId, width, height, saveToLocal, callback);
        }
    }

    /*
    * 加载对应url的图片并显示到view, 同时设置占位图为defaultResId。
    * 如果View是RoundedImageView则不走crossfade()方法
    * */
    public void displayImage(final ImageView view, final String url, final int defaultResId,
                             int targetWidth, int targetHeight, boolean savePermanent) {
        displayImage(view, url, defaultResId, targetWidth, targetHeight, savePermanent, null);
    }

    public void displayImage(final ImageView view, final String url, final int defaultResId,
                             int targetWidth, int targetHeight, boolean savePermanent, final LoadCallback callback) {
        if (view == null) {
            return;
        }
        // -1 means no default image; otherwise the drawable is set directly and no Picasso request
        // is made.
        if (TextUtils.isEmpty(url)) {
            // url为null或者为空，则直接显示默认图，减少后续处理流程
            if (defaultResId != -1) {
                view.setImageDrawable(appContext.getResources().getDrawable(defaultResId));
            }
            return;
        }
        RequestCreator builder = picasso.load(url);
        boolean isEnableCrossfade = true;
        // The img_load_istran tag must be a Boolean: false turns crossfade off, and a missing tag
        // leaves it on. A RoundedImageView never fades.
        Object isTransTag = view.getTag(FrameworkResourceIds.FrameworkViewIds.img_load_istran);
        if (isTransTag != null) {
            isEnableCrossfade = (boolean) view.getTag(FrameworkResourceIds.FrameworkViewIds.img_load_istran);
        }
        if (!isEnableCrossfade || view instanceof RoundedImageView) {
            builder.noFade();
        }
        if (defaultResId != -1) {
            builder.placeholder(defaultResId);
        }
        // Every display request shares this tag, so Picasso can pause, resume or cancel them as
        // one group.
        builder.tag("ImageManager2");


        builder.savePermanent(savePermanent);
        boolean blurImage = isBlurEnabled(view);
        // Blur is opt-in through the blur_image tag. Lightness comes from the blur_lightness tag
        // and is -50 when the tag is missing; e.g. a tag of -30 gives the key url + "/blur-30".
        if (blurImage) {
            int blurLightness;
            Object blurLightnessTag = view.getTag(FrameworkResourceIds.FrameworkViewIds.blur_lightness);
            if (blurLightnessTag == null) {
                blurLightness = -50;
            } else {
                blurLightness = (int) view.getTag(FrameworkResourceIds.FrameworkViewIds.blur_lightness);
            }
            // lightness为0定义为默认值-50
            final int innerLightness = blurLightness == 0 ? -50 : blurLightness;
            // The key keeps the blurred bitmap apart from the plain image of the same url, and from
            // one blurred with another lightness, in the memory cache.
            final String key = url + "/blur" + innerLightness;
            builder.transform(new Transformation() {
                @Override
                public Bitmap transform(Bitmap source) {
                    // When ImageBlur returns a new bitmap, the source is recycled, as Picasso
                    // requires of a transformation that returns a different bitmap. A null result
                    // returns the source unchanged.
                    Bitmap blurred = ImageBlur.blur(appContext, source, 40, innerLightness);
                    if (blurred != null) {
                        source.recycle();
                        source = blurred;
                    }
                    return source;
                }

                @Override
                public String key() {
                    return key;
                }
            });
        }

        // Resizing needs both sizes nonzero. Only CENTER_CROP and CENTER_INSIDE of the view are
        // mirrored into the request; any other scale type gets a plain resize.
        if ((targetHeight != 0 && targetWidth != 0)) {
            builder.resize(targetWidth, targetHeight);
            ScaleType scaleType = view.getScaleType();
            if (scaleType == ScaleType.CENTER_CROP) {
                builder.centerCrop();
            } else if (scaleType == ScaleType.CENTER_INSIDE) {
                builder.centerInside();
            }
            // 只压缩长宽大于目标尺寸的图片，长宽小于目标尺寸的图片，保持原样。
            // 图片不会被拉伸形变。
            builder.onlyScaleDown();
        }

        // The callback fires only on success; an error leaves the placeholder in place and
        // notifies no one.
        builder.into(view, new Callback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                if (callback != null) {
                    callback.onImageLoaded(url, bitmap);
                }
            }

            @Override
            public void onError() {
            }
        });
    }

    /**
     * Needs a live instance, since it goes through the static picasso.
     */
    public void clearMemoryCache() {
        picasso.clearMemoryCache();
    }

    /**
     * Deletes only the direct entries of the permanent cache folder; File.delete fails on folders
     * that are not empty, so those stay. Works from cacheDir without an instance.
     */
    public static void clearDiskCache() {
        File file = new File(cacheDir);
        if (file != null && file.isDirectory()) {
            File[] files = file.listFiles();
            for (File item : files) {
                item.delete();
            }
        }
    }

    /**
     * True only when the blur_image tag is a Boolean true; a null view or a missing tag gives
     * false.
     */
    public static boolean isBlurEnabled(ImageView imageView) {
        if (imageView != null) {
            Object tag = imageView.getTag(FrameworkResourceIds.FrameworkViewIds.blur_image);
            return tag != null && (boolean) tag;
        }
        return false;
    }

    /**
     * Called on success with the request url and the decoded bitmap; there is no failure method.
     */
    public interface LoadCallback {
        void onImageLoaded(String url, Bitmap bitmap);
    }

    /**
     * When both fields are zero or negative, loadImage skips the resize.
     */
    public static class ImageSize {
        public int width;
        public int height;
    }
}
