package com.ximalaya.ting.android.player.cdn;

import android.net.Uri;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Helpers for the CDN statistics records.
 */
public class CdnUtil {

    public static String exception2String(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Rounds to one decimal. A time (isSpeed false) is given in milliseconds and comes back in
     * seconds; a speed comes back in its own unit.
     */
    public static float oneDecimal(float value, boolean isSpeed) {
        if (!isSpeed) {
            value = value / 1000f;
        }
        return Math.round(value * 10) / 10f;
    }

    /**
     * The host (name or IP) of a url, or "" when it has none.
     */
    public static String getUrlIp(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        return host == null ? "" : host;
    }
}
