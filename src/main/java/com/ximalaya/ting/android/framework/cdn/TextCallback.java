/*
 * Callback that receives a single string result.
 */
package com.ximalaya.ting.android.framework.cdn;

public interface TextCallback {
    void onResult(String result);
}
