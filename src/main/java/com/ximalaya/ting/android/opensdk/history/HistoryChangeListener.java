/*
 * Callback that HistoryCache calls after each save of the history list.
 */
package com.ximalaya.ting.android.opensdk.history;

public interface HistoryChangeListener {
    void onHistoryChanged();
}
