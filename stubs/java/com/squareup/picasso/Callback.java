package com.squareup.picasso;

/**
 * Stands in for the modified Picasso's Callback (onSuccess hands over the bitmap); see Picasso.
 */
public interface Callback {
    void onSuccess(android.graphics.Bitmap bitmap);

    void onError();
}
