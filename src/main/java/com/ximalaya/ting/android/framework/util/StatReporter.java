package com.ximalaya.ting.android.framework.util;

import android.util.Log;

import com.google.gson.Gson;
import com.ximalaya.ting.android.player.cdn.CdnCollectDataForPlay;

/**
 * Sends the CDN statistics records. This app has no statistics endpoint, so a record goes to the
 * log as JSON.
 */
public class StatReporter {

    private static final String TAG = "StatReporter";

    public static void report(CdnCollectDataForPlay data) {
        if (data != null) {
            Log.i(TAG, new Gson().toJson(data));
        }
    }
}
