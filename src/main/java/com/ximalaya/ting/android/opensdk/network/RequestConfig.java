/*
 * Plain settings holder for proxy, timeouts, caching, method, authorization and extra headers,
 * read by ConnectionFactory and HttpManager.
 */
package com.ximalaya.ting.android.opensdk.network;

import java.util.Map;

/**
 * @Description: 请求配置
 */
public class RequestConfig {

    public boolean    useProxy = false;
    public String     host;
    public int        port;
    public int        connectTimeout = 30000;
    public int        readTimeout = 30000;
    public boolean    useCaches = true;
    public String     method = "GET";
    public String     authorization;
    public Map<String, String> headers;

    /**
     * Returns a new config when given null. Otherwise it overwrites the given config's timeouts
     * with 30000 ms, discarding any values set earlier.
     */
    public static RequestConfig applyDefaults(RequestConfig config) {
        if (config == null) {
            config = new RequestConfig();
        }
        config.connectTimeout = 30 * 1000;
        config.readTimeout = 30 * 1000;
        return config;
    }
}
