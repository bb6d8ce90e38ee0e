package com.ximalaya.ting.android.framework.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Drops a repeated click on the same view that comes within MIN_INTERVAL_MS of the previous one.
 */
public class ClickDebouncer {

    private static final long MIN_INTERVAL_MS = 500;
    private static final ClickDebouncer instance = new ClickDebouncer();

    private int lastViewId = View.NO_ID;
    private long lastClickTime;

    public static ClickDebouncer getInstance() {
        return instance;
    }

    /**
     * @return false for a quick repeat on the same view, true otherwise
     */
    public synchronized boolean shouldHandleClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view == null ? View.NO_ID : view.getId();
        boolean repeat = id == lastViewId && now - lastClickTime < MIN_INTERVAL_MS;
        lastViewId = id;
        lastClickTime = now;
        return !repeat;
    }
}
