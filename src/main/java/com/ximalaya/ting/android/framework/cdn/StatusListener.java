/*
 * Callback for progress status, status with a path, warnings, failures, errors and completion.
 */
package com.ximalaya.ting.android.framework.cdn;

public interface StatusListener {
    void onStatus(String status);
    void onStatusDetail(String status, String path);
    void onWarning(String message);
    void onFailure(String message);
    void onError(String message);
    void onDone();
}
