package com.ximalaya.ting.android.opensdk.image;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the active network, and which process this is.
 */
public class NetworkTypeUtils {

    public static boolean isWifi(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNetwork(Context context) {
        NetworkInfo info = NetworkUtils.getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The player runs in the app's own process, so this is always the main process.
     */
    public static boolean isMainProcess(Context context) {
        return true;
    }

    /**
     * The one process also hosts the player service.
     */
    public static boolean isPlayerProcess(Context context) {
        return true;
    }
}
