package com.ximalaya.ting.android.tvframe.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Tinting drawables and turning them into bitmaps.
 */
public class DrawableUtil {

    /**
     * A copy of drawable res painted in color ("#RRGGBB"); its transparency is kept. null when
     * res is 0.
     */
    public static Drawable getTintedDrawable(Context context, int res, String color) {
        return tint(context, res, Color.parseColor(color));
    }

    /**
     * As getTintedDrawable, with the colour taken from colour resource colorRes.
     */
    public static Drawable getTintedDrawableWithColorRes(Context context, int res, int colorRes) {
        return tint(context, res, context.getResources().getColor(colorRes));
    }

    private static Drawable tint(Context context, int res, int color) {
        if (res == 0) {
            return null;
        }
        Drawable drawable = context.getResources().getDrawable(res).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * The drawable's own bitmap when it has one, else the drawable drawn at its intrinsic size
     * (1x1 px when it has none).
     */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return draw(drawable, Math.max(drawable.getIntrinsicWidth(), 1), Math.max(drawable.getIntrinsicHeight(), 1));
    }

    /**
     * Drawable res drawn into a width x height bitmap.
     */
    public static Bitmap decodeBitmap(Resources resources, int res, int width, int height) {
        return draw(resources.getDrawable(res), width, height);
    }

    private static Bitmap draw(Drawable drawable, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
