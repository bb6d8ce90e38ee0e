/*
 * Clips its drawing to a rounded rectangle before the ImageView draws the image. The radius is
 * read once from the styled attributes in the constructor. onDraw rebuilds the clip path on every
 * draw from the current size, reusing one Path and one RectF.
 */
package com.ximalaya.ting.android.framework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ximalaya.ting.android.framework.R;

/**
 * An ImageView drawn with rounded corners of cornerRadius (attribute, px); a radius of half the
 * smaller side or more makes a square view a circle.
 */
public class RoundedImageView extends ImageView {

    private final float cornerRadius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView);
        // Defaults to 0 when the attribute is absent, and onDraw skips clipping in that case.
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_cornerRadius, 0);
        a.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cornerRadius > 0) {
            bounds.set(0, 0, getWidth(), getHeight());
            // Clamped to half the smaller side: a 100×60 view with cornerRadius 50 uses 30, so the
            // short ends become full semicircles.
            float radius = Math.min(cornerRadius, Math.min(getWidth(), getHeight()) / 2f);
            clipPath.reset();
            clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
            canvas.clipPath(clipPath);
        }
        super.onDraw(canvas);
    }
}
