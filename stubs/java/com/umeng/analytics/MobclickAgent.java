package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the umeng analytics SDK (its jar needs an SDK no registry serves). It records and
 * sends nothing: the calls the app makes are accepted and do nothing.
 */
public class MobclickAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
