/*
 * Tells whether pushDeletions posted its deletions, giving the error code and message on failure.
 */
package com.ximalaya.ting.android.opensdk.history;

public interface HistorySyncCallback {
    void onSuccess();

    void onError(int code, String message);
}
