/*
 * Unlike Picasso, this stub validates no request arguments. Picasso throws on a negative resize
 * side, on resize(0, 0), on centerCrop or centerInside without a positive resize, and on into with
 * a null view. Here none of these are rejected: a crop or inside with no size returns the decoded
 * image unscaled, and a null view is loaded like fetch.
 */
package com.squareup.picasso;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.widget.ImageView;

import java.io.File;
import java.io.IOException;

import okio.BufferedSource;
import okio.ByteString;
import okio.Okio;

/**
 * Stands in for Picasso's RequestCreator: one image request, built up and then run by into or
 * fetch; see Picasso.
 */
public class RequestCreator {

    private final Picasso picasso;
    private final String url;
    private int targetWidth;
    private int targetHeight;
    private boolean centerCrop;
    private boolean centerInside;
    private boolean onlyScaleDown;
    private boolean savePermanent;
    private int placeholderResId;
    private Transformation transformation;

    RequestCreator(Picasso picasso, String url) {
        this.picasso = picasso;
        this.url = url;
    }

    /** A side of 0 follows the other side's scale. */
    public RequestCreator resize(int targetWidth, int targetHeight) {
        this.targetWidth = targetWidth;
        this.targetHeight = targetHeight;
        return this;
    }

    public RequestCreator centerCrop() {
        centerCrop = true;
        return this;
    }

    public RequestCreator centerInside() {
        centerInside = true;
        return this;
    }

    /** Resizes only images larger than the target. */
    public RequestCreator onlyScaleDown() {
        onlyScaleDown = true;
        return this;
    }

    /** Images appear without a fade here anyway. */
    public RequestCreator noFade() {
        return this;
    }

    public RequestCreator placeholder(int placeholderResId) {
        this.placeholderResId = placeholderResId;
        return this;
    }

    /** Requests are not grouped here, so the tag is not kept. */
    public RequestCreator tag(Object tag) {
        return this;
    }

    public RequestCreator transform(Transformation transformation) {
        this.transformation = transformation;
        return this;
    }

    public RequestCreator savePermanent(boolean savePermanent) {
        this.savePermanent = savePermanent;
        return this;
    }

    /** Loads into the caches only. */
    public void fetch(Callback callback) {
        submit(null, callback);
    }

    /** Call on the main thread. */
    public void into(ImageView view, Callback callback) {
        // Picasso throws IllegalStateException when into is called off the main thread; this stub
        // makes no such check.
        submit(view, callback);
    }

    private void submit(final ImageView view, final Callback callback) {
        final String key = url + "\n" + targetWidth + "x" + targetHeight + (centerCrop ? " crop" : "")
                + (centerInside ? " inside" : "") + (onlyScaleDown ? " down" : "")
                + (transformation != null ? "\n" + transformation.key() : "");
        if (view != null) {
            picasso.targets.put(view, key);
        }
        Bitmap cached = picasso.memoryCache.get(key);
        if (cached != null) {
            deliver(view, key, cached, callback);
            return;
        }
        if (view != null && placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        }
        picasso.executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    bitmap = load();
                    picasso.memoryCache.set(key, bitmap);
                } catch (IOException e) {
                    // delivered as onError
                }
                final Bitmap result = bitmap;
                picasso.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(view, key, result, callback);
                    }
                });
            }
        });
    }

    private void deliver(ImageView view, String key, Bitmap bitmap, Callback callback) {
        if (view != null) {
            if (!key.equals(picasso.targets.get(view))) {
                return;
            }
            picasso.targets.remove(view);
            if (bitmap != null) {
                view.setImageBitmap(bitmap);
            }
        }
        if (callback != null) {
            if (bitmap != null) {
                callback.onSuccess(bitmap);
            } else {
                callback.onError();
            }
        }
    }

    /** The permanent copy when there is one, else the network; then decode, resize, transform. */
    private Bitmap load() throws IOException {
        File file = picasso.permanentDir == null ? null
                : new File(picasso.permanentDir, ByteString.encodeUtf8(url).md5().hex());
        byte[] bytes;
        if (file != null && file.exists()) {
            BufferedSource source = Okio.buffer(Okio.source(file));
            try {
                bytes = source.readByteArray();
            } finally {
                source.close();
            }
        } else {
            bytes = picasso.downloader.load(url);
            if (savePermanent && file != null) {
                picasso.permanentDir.mkdirs();
                Okio.buffer(Okio.sink(file)).write(bytes).close();
            }
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        if (bitmap == null) {
            throw new IOException("not an image: " + url);
        }
        bitmap = resize(bitmap);
        return transformation != null ? transformation.transform(bitmap) : bitmap;
    }

    private Bitmap resize(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        if (targetWidth <= 0 && targetHeight <= 0) {
            return source;
        }
        int toWidth = targetWidth > 0 ? targetWidth : width * targetHeight / height;
        int toHeight = targetHeight > 0 ? targetHeight : height * targetWidth / width;
        if (onlyScaleDown && width <= toWidth && height <= toHeight) {
            return source;
        }
        float scaleX = toWidth / (float) width;
        float scaleY = toHeight / (float) height;
        int x = 0, y = 0;
        if (centerCrop) {
            scaleX = scaleY = Math.max(scaleX, scaleY);
            x = (width - Math.round(toWidth / scaleX)) / 2;
            y = (height - Math.round(toHeight / scaleY)) / 2;
        } else if (centerInside) {
            scaleX = scaleY = Math.min(scaleX, scaleY);
        }
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        return Bitmap.createBitmap(source, x, y, width - 2 * x, height - 2 * y, matrix, true);
    }
}
