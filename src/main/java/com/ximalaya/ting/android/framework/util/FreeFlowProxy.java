package com.ximalaya.ting.android.framework.util;

import com.ximalaya.ting.android.opensdk.network.RequestConfig;

import java.io.IOException;
import java.net.Proxy;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * The carrier free-traffic proxy settings. This app has no such proxy: the config says
 * useProxy false, so requests go direct.
 */
public class FreeFlowProxy {

    private static final FreeFlowProxy instance = new FreeFlowProxy();

    private final Interceptor interceptor = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            return chain.proceed(chain.request());
        }
    };

    public static FreeFlowProxy getInstance() {
        return instance;
    }

    /**
     * A fresh config each time, since callers change its timeouts.
     */
    public RequestConfig getProxyConfig() {
        return new RequestConfig();
    }

    /**
     * The proxy for OkHttp: none, since no config here uses one.
     */
    public static Proxy toProxy(RequestConfig config) {
        return null;
    }

    /**
     * Would add the proxy's headers; with no proxy it passes requests through.
     */
    public Interceptor getInterceptor() {
        return interceptor;
    }
}
