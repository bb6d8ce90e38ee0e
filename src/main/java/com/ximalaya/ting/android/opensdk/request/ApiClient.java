/*
 * Builds the parameters every API request shares, reads error bodies, and refreshes the signed-in
 * user's token. withCommonParams copies the caller's map and adds clientParams and
 * currentAccessToken, which prefers the signed-in user's token over the guest one.
 * requestAccessToken signs a refresh POST, sends it through HttpManager, and on a 200 writes the
 * new tokens and expiry into UserInfoManager before calling back. The device id is empty until
 * XimalayaApi holds a context.
 */
package com.ximalaya.ting.android.opensdk.request;

import okhttp3.Request;
import okhttp3.Response;

import android.provider.Settings;

import com.google.gson.Gson;
import com.ximalaya.ting.android.opensdk.config.AppConfig;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.user.LoginInfoModel;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.network.ApiException;
import com.ximalaya.ting.android.opensdk.network.HttpManager;
import com.ximalaya.ting.android.opensdk.network.HttpResponse;
import com.ximalaya.ting.android.opensdk.network.RequestCallback;
import com.ximalaya.ting.android.opensdk.network.RequestConfig;
import com.ximalaya.ting.android.opensdk.network.RequestUtil;
import com.ximalaya.ting.android.tv.config.AppConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * Common params, error bodies and the signed-in user's token refresh.
 */
public class ApiClient {

    /**
     * volatile lets the double-checked lazy creation in getInstance publish a fully built object
     * to other threads.
     */
    private static volatile ApiClient instance;
    private final RequestConfig requestConfig = new RequestConfig();

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * Reads the body as {error_no, error_desc}; null when it cannot be read.
     */
    public ErrorResponse parseError(HttpResponse response) {
        // A failure to read or parse the body returns null, so callers fall back to their generic
        // 1009 error.
        try {
            return new Gson().fromJson(response.getBody(), ErrorResponse.class);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Proxy settings for clients of their own (ImageLoader); no proxy by default.
     */
    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    /**
     * Returns "" rather than failing when no context is set yet, so requests made before init
     * still carry a device_id key.
     */
    static String getDeviceId() {
        if (XimalayaApi.appContext == null) {
            return "";
        }
        return Settings.Secure.getString(XimalayaApi.appContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * What every request tells about the app.
     */
    static Map<String, String> clientParams() {
        // A new map on each call, so callers may add to it freely; it feeds both withCommonParams
        // and XimalayaApi.getClientInfo.
        Map<String, String> params = new HashMap<>();
        params.put("app_key", AppConstants.appKey);
        params.put("device_id", getDeviceId());
        params.put("client_os_type", "2");
        params.put("pack_id", "com.ximalaya.ting.android.tv");
        return params;
    }

    /**
     * The signed-in user's access token, else the guest token, else "".
     */
    static String currentAccessToken() {
        // A null manager or no sign-in falls through to the guest token, which is "" before any
        // fetch.
        UserInfoManager users = UserInfoManager.getInstance();
        if (users != null && users.hasLogined()) {
            return users.getUser().getAccessToken();
        }
        return AccessTokenManager.getInstance().getAccessToken();
    }

    /**
     * A copy of params with the client params and the current access token, without an old sig.
     */
    public static Map<String, String> withCommonParams(Map<String, String> params) {
        // The copy leaves the caller's map unchanged. putAll runs after the copy, so a caller's
        // own app_key or access_token is overwritten. A sig from an earlier signing is dropped so
        // it is not sent again.
        Map<String, String> all = new HashMap<>(params);
        all.remove("sig");
        all.putAll(clientParams());
        all.put("access_token", currentAccessToken());
        return all;
    }

    /**
     * Refreshes the signed-in user's token and stores the new access token, expiry and refresh
     * token in the user. The callback runs on the network thread; its PostResponse holds the raw
     * body.
     */
    public static void requestAccessToken(final ResultCallback<PostResponse> callback) {
        // getUser() is read for the refresh token, so this must be called only while a user is
        // signed in.
        final UserInfoManager users = UserInfoManager.getInstance();
        Map<String, String> params = withCommonParams(new HashMap<String, String>());
        // These two are set after withCommonParams, so they win over any key of the same name.
        params.put("refresh_token", users.getUser().getRefreshToken());
        params.put("grant_type", "refresh_token");
        Request request;
        try {
            // A signing failure is reported right away on the caller's thread, not on the network
            // thread.
            request = RequestUtil.buildSignedPostRequest(AppConfig.apiBaseUrl + "/oauth2/refresh_token",
                    params, XimalayaApi.getAppSecret()).build();
        } catch (ApiException e) {
            callback.onError(e.getErrorCode(), e.getMessage());
            return;
        }
        HttpManager.enqueue(request, new RequestCallback() {
            @Override
            public void onResponse(Response response) {
                HttpResponse httpResponse = new HttpResponse(response);
                // Any status other than 200 reports the server's error_no and error_desc, or 1009
                // when the body cannot be read.
                if (httpResponse.getStatusCode() != 200) {
                    ErrorResponse error = getInstance().parseError(httpResponse);
                    if (error != null) {
                        callback.onError(error.getErrorNo(), error.getErrorDesc());
                    } else {
                        callback.onError(1009, "parse data error");
                    }
                    return;
                }
                PostResponse result = new PostResponse();
                try {
                    // The raw body is kept before parsing. If parsing throws partway, some user
                    // fields may already be updated when 1009 is reported.
                    result.setResponse(httpResponse.getBody());
                    LoginInfoModel token = new Gson().fromJson(result.getResponse(), LoginInfoModel.class);
                    users.getUser().setRefreshToken(token.getRefreshToken());
                    users.setExpireIn(token.getExpireIn());
                    users.setAccessToken(token.getAccessToken());
                } catch (Exception e) {
                    callback.onError(1009, "parse data error");
                    return;
                }
                // Runs only after the user holds the new tokens, so the callback can read them
                // from UserInfoManager.
                callback.onSuccess(result);
            }

            @Override
            public void onError(int statusCode, String message) {
                // Transport failures pass through with their own code and message.
                callback.onError(statusCode, message);
            }
        });
    }
}
