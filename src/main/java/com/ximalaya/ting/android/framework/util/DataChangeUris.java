package com.ximalaya.ting.android.framework.util;

import android.net.Uri;

/**
 * Content URIs on which changes to locally kept data are announced (type 2: play history).
 */
public class DataChangeUris {

    private static final String AUTHORITY = "com.ximalaya.ting.android.data";

    public static Uri buildTypeUri(int type) {
        return Uri.parse("content://" + AUTHORITY + "/type/" + type);
    }
}
