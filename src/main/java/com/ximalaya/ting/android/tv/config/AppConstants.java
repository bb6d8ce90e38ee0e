/*
 * Holds an app key as a public, non-final static string, readable and writable anywhere.
 */
package com.ximalaya.ting.android.tv.config;

public class AppConstants {
    public static String appKey = "YOUR_APP_KEY";
}
