/*
 * Opens a configured HttpURLConnection for a URL that is not yet connected, applying proxy,
 * timeouts, caching, method and extra headers from a RequestConfig. A null config means a default
 * one: GET, 30-second timeouts and no proxy.
 */
package com.ximalaya.ting.android.opensdk.network;

import android.text.TextUtils;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.Map;

/**
 * @Description: 网络连接工厂类
 */
public class ConnectionFactory {

    public static HttpURLConnection openConnection(String requestUrl, RequestConfig config) throws IOException {
        URL url = new URL(requestUrl);
        if (config == null) config = new RequestConfig();
        HttpURLConnection conn = null;
        if (config.useProxy) {
            conn = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(config.host, config.port)));

            // The authorization value is sent only when a proxy is used, and it goes out as a
            // plain Authorization header.
            if (!TextUtils.isEmpty(config.authorization)) {
                conn.setRequestProperty("Authorization", config.authorization);
            }
        } else {
            conn = (HttpURLConnection) url.openConnection();
        }
        conn.setConnectTimeout(config.connectTimeout);
        conn.setReadTimeout(config.readTimeout);
        conn.setUseCaches(config.useCaches);
        // setRequestMethod throws ProtocolException, an IOException, for a method the connection
        // does not support.
        conn.setRequestMethod(config.method);

        // Headers are applied last, so an entry named Authorization replaces the value set above.
        if (config.headers != null) {
            for (Map.Entry<String, String> entry : config.headers.entrySet()) {
                conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return conn;
    }

}
