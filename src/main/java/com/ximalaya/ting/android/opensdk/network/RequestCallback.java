/*
 * Receives either a raw OkHttp Response or a status code and message.
 */
package com.ximalaya.ting.android.opensdk.network;

import okhttp3.Response;

/**
 * @Description: 请求回调
 */
public interface RequestCallback {

    void onResponse(Response response);

    void onError(int statusCode, String message);
}
