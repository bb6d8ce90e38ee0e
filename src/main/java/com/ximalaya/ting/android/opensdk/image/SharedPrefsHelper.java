/*
 * Lazily created singleton over one private SharedPreferences file; getInstance yields it, typed
 * getters read with fixed or caller-given defaults, and each save or remove commits its single
 * change with apply.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The one key-value store of the app (one SharedPreferences file).
 */
public class SharedPrefsHelper {

    private static final String PREFS_NAME = "ting_tv_data";
    private static volatile SharedPrefsHelper instance;
    private final SharedPreferences prefs;

    private SharedPrefsHelper(Context context) {
        // Taking the application context keeps the singleton from holding on to whichever Activity
        // or Service context was passed first.
        prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking on the volatile field: the first call builds the instance from its
     * context, and later calls return that same instance and ignore their context argument.
     */
    public static SharedPrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (SharedPrefsHelper.class) {
                if (instance == null) {
                    instance = new SharedPrefsHelper(context);
                }
            }
        }
        return instance;
    }

    /**
     * "" when the key is absent.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void saveString(String key, String value) {
        // apply updates memory at once and writes the disk in the background, so a following get
        // sees the new value even before it is on disk.
        prefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * 0 when the key is absent.
     */
    public long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public void saveLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
