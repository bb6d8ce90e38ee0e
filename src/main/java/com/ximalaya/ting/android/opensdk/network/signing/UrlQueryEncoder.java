package com.ximalaya.ting.android.opensdk.network.signing;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * @Description: 请求参数拼接与编码
 */
public class UrlQueryEncoder {

    /**
     * "k1=v1&k2=v2" with keys in ascending order and raw values. Entries with a null or empty value
     * are left out, as a form body leaves them out.
     */
    public static String buildQuery(Map<String, String> params) {
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(params).entrySet()) {
            if (TextUtils.isEmpty(entry.getValue())) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return query.toString();
    }

    /**
     * URL-encodes a whole query built by buildQuery (UTF-8), keeping its '&' and '=' separators, so
     * a value must not hold either of them.
     */
    public static String encode(String query) {
        try {
            return URLEncoder.encode(query, "UTF-8").replace("%26", "&").replace("%3D", "=");
        } catch (UnsupportedEncodingException e) {
            return query;
        }
    }
}
