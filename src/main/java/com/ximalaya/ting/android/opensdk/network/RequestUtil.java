/*
 * Builds OkHttp Request.Builder objects for GET, form POST, string POST and byte POST requests,
 * each finished by applyDefaultHeaders. Default headers come from a static RequestConfig that
 * HttpManager.configure stores. The signed variants first add a sig entry, computed by
 * RequestSigner from the params and a secret. An empty url fails with ApiException code 1001 in
 * every builder.
 */
package com.ximalaya.ting.android.opensdk.network;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.network.signing.RequestSigner;
import com.ximalaya.ting.android.opensdk.network.signing.UrlQueryEncoder;

import java.util.Map;

/**
 * @Description: 请求处理工具类
 */
public class RequestUtil {

    /**
     * Shared by every request built here. It stays null until setRequestConfig is called, and
     * while null only the Connection header is added.
     */
    private static RequestConfig requestConfig;

    public static void setRequestConfig(RequestConfig config) {
        requestConfig = config;
    }

    /**
     * header() replaces any existing value with the same name, so a config entry named Connection
     * or Authorization overrides the earlier value. Entries with empty values are skipped.
     */
    public static Request.Builder applyDefaultHeaders(Request.Builder builder) {

        builder.header("Connection", "close");

        if (requestConfig != null && !TextUtils.isEmpty(requestConfig.authorization)) {
            builder.header("Authorization", requestConfig.authorization);
        }
        if (requestConfig != null && requestConfig.headers != null && !requestConfig.headers.isEmpty()) {
            for (Map.Entry<String, String> entry : requestConfig.headers.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }
        return builder;
    }

    public static Request.Builder buildGetRequest(String url) throws ApiException {
        return buildGetRequest(url, null);
    }

    public static Request.Builder buildGetRequest(String url, Map<String, String> params) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }

        if (params != null && !params.isEmpty()) {
            url = url + "?" + UrlQueryEncoder.encode(UrlQueryEncoder.buildQuery(params));
        }

        Request.Builder builder = new Request.Builder().url(url);
        applyDefaultHeaders(builder);
        return builder;
    }

    public static Request.Builder buildSignedGetRequest(String url, Map<String, String> params
            , String secret) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }
        // The signature is computed before sig is added, so it covers only the original params.
        // The caller's map is changed in place and keeps the sig entry afterwards. An empty
        // signature fails with 1002.
        String sig = RequestSigner.sign(secret, params);
        if (TextUtils.isEmpty(sig)) {
            throw ApiException.create(1002);
        }
        params.put("sig", sig);
        return buildGetRequest(url, params);
    }

    public static Request.Builder buildSignedPostRequest(String url, Map<String, String> params
            , String secret) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }
        String sig = RequestSigner.sign(secret, params);
        if (TextUtils.isEmpty(sig)) {
            throw ApiException.create(1002);
        }
        params.put("sig", sig);
        // Unlike the GET path, buildPostRequest drops params whose value is empty when it builds
        // the form.
        return buildPostRequest(url, params);
    }

    public static Request.Builder buildStringPostRequest(String url, String body
            , String contentType) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse(contentType), body));
        applyDefaultHeaders(builder);
        return builder;
    }

    public static Request.Builder buildPostRequest(String url, Map<String, String> params) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }
        FormBody.Builder formBuilder = new FormBody.Builder();
        // A null or empty map fails with 1003, but a map whose values are all empty passes and
        // yields an empty form body.
        if (params != null && params.size() > 0) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    formBuilder.add(entry.getKey(), entry.getValue());
                }
            }
        } else {
            throw ApiException.create(1003);
        }
        Request.Builder builder = new Request.Builder().url(url)
                .post(formBuilder.build());
        applyDefaultHeaders(builder);
        return builder;
    }

    public static Request.Builder buildBytePostRequest(String url, byte[] data) throws ApiException {
        if (TextUtils.isEmpty(url)) {
            throw ApiException.create(1001);
        }
        Request.Builder builder = new Request.Builder().url(url)
                .post(RequestBody.create(null, data));
        applyDefaultHeaders(builder);
        return builder;
    }

}
