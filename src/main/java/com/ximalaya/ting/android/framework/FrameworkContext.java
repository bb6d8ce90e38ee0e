package com.ximalaya.ting.android.framework;

import android.app.Application;

/**
 * The application object. It keeps itself as the process-wide context for code that has no
 * Context at hand; the value is null until onCreate has run.
 */
public class FrameworkContext extends Application {

    private static FrameworkContext appContext;

    public static FrameworkContext getAppContext() {
        return appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = this;
    }
}
