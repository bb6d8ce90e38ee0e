package com.squareup.picasso;

import android.graphics.Bitmap;

/**
 * Stands in for Picasso's Transformation; see Picasso.
 */
public interface Transformation {
    Bitmap transform(Bitmap source);

    /** Part of the memory cache key. */
    String key();
}
