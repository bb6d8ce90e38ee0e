/*
 * Thin static wrappers over android.util.Log for debug, info and error messages, using the fixed
 * tag "Logger2" when no tag is given, plus a helper that names a code location from the current
 * stack.
 */
package com.ximalaya.ting.android.opensdk.image;

import android.util.Log;

/**
 * Debug log of the SDK and the framework.
 */
public class Logger2 {

    private static final String TAG = "Logger2";

    public static void log(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void logTag(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Where the caller of the caller is: "Class.method(File:line)".
     */
    public static String getTraceInfo() {
        StackTraceElement[] trace = new Throwable().getStackTrace();
        if (trace.length < 3) {
            return "";
        }
        // trace[0] is getTraceInfo itself and trace[1] is its caller, so index 2 is the caller of
        // that caller; with fewer than three frames there is no such caller, hence "".
        StackTraceElement e = trace[2];
        return e.getClassName() + "." + e.getMethodName() + "(" + e.getFileName() + ":" + e.getLineNumber() + ")";
    }
}
