package com.ximalaya.ting.android.framework.util;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap for the cover backgrounds and shifts its lightness.
 */
public class ImageBlur {

    /** The blur works on a copy this many times smaller, which also widens it. */
    private static final int SCALE = 4;

    public static Bitmap blur(Context context, Bitmap source, int radius) {
        return blur(context, source, radius, -50);
    }

    /**
     * @param lightness added to each colour channel (negative darkens)
     * @return a new, smaller bitmap, or null when source is null or empty
     */
    public static Bitmap blur(Context context, Bitmap source, int radius, int lightness) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return null;
        }
        int w = Math.max(1, source.getWidth() / SCALE);
        int h = Math.max(1, source.getHeight() / SCALE);
        int r = Math.max(1, radius / SCALE);
        int[] pixels = new int[w * h];
        int[] pass = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        boxBlur(pixels, pass, w, h, r, true, 0);
        boxBlur(pass, pixels, w, h, r, false, lightness);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /**
     * One direction of a box blur: each pixel becomes the mean of the 2r+1 pixels around it on its
     * row (or column), plus lightness.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal, int lightness) {
        int lines = horizontal ? h : w;
        int length = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, n = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int c = in[horizontal ? line * w + k : k * w + line];
                    a += c >>> 24;
                    red += (c >> 16) & 0xFF;
                    green += (c >> 8) & 0xFF;
                    blue += c & 0xFF;
                    n++;
                }
                out[horizontal ? line * w + i : i * w + line] = (a / n) << 24
                        | clamp(red / n + lightness) << 16 | clamp(green / n + lightness) << 8
                        | clamp(blue / n + lightness);
            }
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
