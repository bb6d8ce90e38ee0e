/*
 * Wraps an OkHttp Response to give its status, reason message and body text, with a static Gson
 * JSON parser.
 */
package com.ximalaya.ting.android.opensdk.network;

import okhttp3.Response;

import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * @Description: 网络请求返回状态
 */

public class HttpResponse {

    private Response response;

    public HttpResponse(Response response) {
        this.response = response;
    }

    public int getStatusCode() {
        return response.code();
    }

    public String getMessage() {
        return response.message();
    }

    /**
     * ResponseBody.string reads the whole body and closes it, so this can be called only once per
     * response.
     */
    public String getBody() throws IOException {
        return response.body().string();
    }

    public static Object fromJson(Type type, String json) throws Exception {
            return new Gson().fromJson(json, type);
    }
}
