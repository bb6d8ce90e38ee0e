package com.ximalaya.ting.android.player;

import android.util.Log;

/**
 * Error log of the player.
 */
public class Logger {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
