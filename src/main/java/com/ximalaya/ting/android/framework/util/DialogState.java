package com.ximalaya.ting.android.framework.util;

import android.view.View;
import android.view.ViewGroup;

/**
 * Whether a MessageDialogBuilder dialog is showing, and which view of a fragment's tree gets its
 * xdcs tag.
 */
public class DialogState {

    public static boolean showing = false;

    /**
     * A bare layout: its root.
     */
    public static View getXdcsView(View root) {
        return root;
    }

    /**
     * A layout wrapped together with state views: the layout's root, the wrapper's first child.
     */
    public static View getStateXdcsView(View root) {
        if (root instanceof ViewGroup && ((ViewGroup) root).getChildCount() > 0) {
            return ((ViewGroup) root).getChildAt(0);
        }
        return root;
    }
}
