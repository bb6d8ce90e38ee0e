package com.ximalaya.ting.android.tvframe.input;

import android.view.KeyEvent;

/**
 * Gets a view's key events before the view handles them. What a true result means is up to each
 * view (see its dispatchKeyEvent).
 */
public interface OnInterceptListener {
    boolean onIntercept(KeyEvent event);
}
