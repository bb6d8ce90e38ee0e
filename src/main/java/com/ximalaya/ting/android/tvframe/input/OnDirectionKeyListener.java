package com.ximalaya.ting.android.tvframe.input;

/**
 * A D-pad press reported by a view: 1 left, 2 up, 3 right, 4 down.
 */
public interface OnDirectionKeyListener {
    void onDirectionKey(int direction);
}
