/*
 * Reads the active network from ConnectivityManager and reports whether it is connected and which
 * coarse NetworkType it is. Each public method fetches a fresh NetworkInfo through
 * getActiveNetworkInfo, so nothing is cached between calls.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * State of the active network.
 */
public class NetworkUtils {

    public enum NetworkType {
        NETWORKTYPE_INVALID("invalid"),
        NETWORKTYPE_WAP("wap"),
        NETWORKTYPE_2G("2g"),
        NETWORKTYPE_3G("3g"),
        NETWORKTYPE_WIFI("wifi");

        private final String name;

        NetworkType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Package-private, and NetworkTypeUtils calls it too; it returns null when the system service
     * is missing or no network is active, so callers must check for null.
     */
    static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * Mobile networks are 2G or 3G (3G standing for anything faster); Wi-Fi and Ethernet are WIFI.
     */
    public static NetworkType getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null or disconnected NetworkInfo gives NETWORKTYPE_INVALID rather than null, so the
        // result can be compared without a null check.
        if (info == null || !info.isConnected()) {
            return NetworkType.NETWORKTYPE_INVALID;
        }
        // Any connected type other than TYPE_MOBILE, for example Ethernet or Bluetooth, counts as
        // NETWORKTYPE_WIFI.
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.NETWORKTYPE_WIFI;
        }
        // Only the five listed subtypes map to 2G; every other subtype, including LTE or an
        // unknown value, falls to default and reports 3G, and NETWORKTYPE_WAP is never returned
        // here.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.NETWORKTYPE_2G;
            default:
                return NetworkType.NETWORKTYPE_3G;
        }
    }
}
