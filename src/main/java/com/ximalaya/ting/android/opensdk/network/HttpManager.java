/*
 * Holds one shared OkHttpClient and sends requests through it, either synchronously with execute
 * or asynchronously with enqueue. configure and setRetryOnConnectionFailure replace the shared
 * client with a rebuilt copy, since OkHttpClient is immutable. Callers that kept an earlier
 * getHttpClient result therefore keep the old settings. Asynchronous results reach a
 * RequestCallback on OkHttp's dispatcher thread, and transport failures are reported as code 604.
 */
package com.ximalaya.ting.android.opensdk.network;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

/**
 * @Description: 网络请求管理器
 */
public class HttpManager {

    public static int maxRetries = 0;
    public static int connectTimeout = 3000;
    public static int readTimeout = 1500;
    private static OkHttpClient httpClient = new OkHttpClient();
    public static int retryIntervalMillis = 0;

    /**
     * newBuilder keeps the current client's other settings and its connection pool; only the retry
     * flag changes.
     */
    public static void setRetryOnConnectionFailure(boolean retry) {
        httpClient = httpClient.newBuilder().retryOnConnectionFailure(retry).build();
    }

    /**
     * config must not be null. It is first stored for RequestUtil's default headers, then read for
     * timeouts and proxy, with the timeouts taken as milliseconds.
     */
    public static void configure(RequestConfig config) {
        RequestUtil.setRequestConfig(config);

        OkHttpClient.Builder builder = httpClient.newBuilder();
        builder.connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS);
        builder.readTimeout(config.readTimeout, TimeUnit.MILLISECONDS);

        // With useProxy set but an empty host or a port of 0 or less, no proxy is set, so the
        // builder keeps the previous client's proxy. Without useProxy the explicit proxy is
        // cleared and OkHttp falls back to its proxy selector.
        if (config.useProxy) {
            if (!TextUtils.isEmpty(config.host) && config.port > 0) {
                builder.proxy(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(config.host, config.port)));
            }
        } else {
            builder.proxy(null);
        }
        httpClient = builder.build();
    }

    public static OkHttpClient getHttpClient() {
        return httpClient;
    }

    /**
     * Blocks the calling thread; the caller owns the returned Response and must close it.
     */
    public static Response execute(Request request) throws Exception {
        return getHttpClient().newCall(request).execute();
    }

    /**
     * A null client falls back to enqueue on the shared client, which routes responses the same
     * way.
     */
    public static void enqueueWithClient(OkHttpClient client, Request request,
                                          final RequestCallback callback) {
        if (client == null) {
            enqueue(request, callback);
            return;
        }
        try {
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // With no callback, the body is closed at once so the connection is released.
                    if (null == callback) {
                        response.body().close();
                        return;
                    }
                    // With CommonRequestM on the classpath, 4xx and 5xx close the body and go to
                    // onError with the status code. Otherwise every response goes to onResponse,
                    // and the callback must close its body.
                    if (isCommonRequestAvailable()) {
                        if (response.code() >= 400 && response.code() < 500) {
                            response.body().close();
                            callback.onError(response.code(), "服务器端错误(" + response.code() + ")");
                        } else if (response.code() >= 500) {
                            response.body().close();
                            callback.onError(response.code(), "服务器端错误(" + response.code() + ")");
                        } else {
                            callback.onResponse(response);
                        }
                    } else {
                        callback.onResponse(response);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onError(604
                                , "网络请求失败");
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while creating or enqueueing the call are reported on the calling
            // thread, unlike onFailure, which runs on OkHttp's thread.
            if (callback != null) {
                callback.onError(604
                        , "网络请求失败");
            }
        }
    }

    /**
     * Same routing as enqueueWithClient, but always on the shared client. A null callback closes
     * the body, and 4xx or 5xx become onError when CommonRequestM is loadable. Anything else goes
     * to onResponse, and the callback must close it.
     */
    public static void enqueue(Request request, final RequestCallback callback) {
        try {
            getHttpClient().newCall(request).enqueue(new Callback() {
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (null == callback) {
                        response.body().close();
                        return;
                    }
                    if (isCommonRequestAvailable()) {
                        if (response.code() >= 400 && response.code() < 500) {
                            response.body().close();
                            callback.onError(response.code(), "服务器端错误(" + response.code() + ")");
                        } else if (response.code() >= 500) {
                            response.body().close();
                            callback.onError(response.code(), "服务器端错误(" + response.code() + ")");
                        } else {
                            callback.onResponse(response);
                        }
                    } else {
                        callback.onResponse(response);
                    }
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    if (callback != null) {
                        callback.onError(604
                                , "网络请求失败");
                    }
                }
            });
        } catch (Exception e) {
            if (callback != null) {
                callback.onError(604
                        , "网络请求失败");
            }
        }
    }

    /**
     * Caches only a positive lookup: once true it stays true, while a false result is rechecked
     * with Class.forName on every call.
     */
    private static boolean commonRequestAvailable = false;

    public static boolean isCommonRequestAvailable() {
        if (!commonRequestAvailable) {
            try {
                Class.forName("com.ximalaya.ting.android.data.request.CommonRequestM");
                commonRequestAvailable = true;
            } catch (ClassNotFoundException e) {
                commonRequestAvailable = false;
            } catch (Exception e) {
                commonRequestAvailable = false;
            }
        }
        return commonRequestAvailable;
    }
}
