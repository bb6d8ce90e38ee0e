package com.ximalaya.ting.android.tvframe.drawable;

import android.view.View;

/**
 * Ids for views built in code, unique within the process.
 */
public class ViewIdGenerator {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
