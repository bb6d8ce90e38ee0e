/*
 * Hands an API request to HttpManager.enqueue and, when the server replies with error_no 206, gets
 * a new access token and sends the call again. Responses with 200 or 302 go straight to the
 * caller's callback. Other replies are parsed by ApiClient into an ErrorResponse, and only a 206
 * gets token handling: an authorize url clears the stored user, a logged-in user goes through
 * refreshTokenAndRetry, and a guest fetches a secure access token synchronously, saves it with
 * AccessTokenManager and re-sends a signed copy. Failures on this side reach the callback as 1002,
 * 1009, 1010 or 1011.
 */
package com.ximalaya.ting.android.opensdk.request;

import okhttp3.Request;
import okhttp3.Response;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.config.AppConfig;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.network.HttpManager;
import com.ximalaya.ting.android.opensdk.network.HttpResponse;
import com.ximalaya.ting.android.opensdk.network.RequestCallback;
import com.ximalaya.ting.android.opensdk.network.RequestUtil;

import java.util.Map;

import org.json.JSONObject;

/**
 * 带access token过期处理的请求帮助类
 */
public class ApiRequestHelper {

    /**
     * params, secret and url must describe the same call as request, because the retry is rebuilt
     * from them rather than from request, and url is also matched against the authorize endpoint.
     */
    public static void requestWithAccessToken(final Request request, final RequestCallback callback,
                                              final Map<String, String> params, final String secret, final String url) {
        // The request is enqueued, so this method returns at once and every outcome arrives later
        // through the callback methods below.
        HttpManager.enqueue(request, new RequestCallback() {
            @Override
            public void onError(int status, String responseString) {
                // Transport failures pass through with HttpManager's status and text, with no
                // token handling.
                callback.onError(status, responseString);
            }

            @Override
            public void onResponse(Response response) {
                // The wrapper is used only to read the status; on success the caller gets the raw
                // response.
                HttpResponse httpResponse = new HttpResponse(response);
                //处理请求正常
                if (httpResponse.getStatusCode() == 200 || httpResponse.getStatusCode() == 302) {
                    // Both 200 and 302 count as success here, while the retries below accept only
                    // 200.
                    callback.onResponse(response);
                    return;
                } else {
                    // A null ErrorResponse or an empty error_desc counts as unreadable and is
                    // reported as 1009 at the end of this branch.
                    ErrorResponse errorResponse = ApiClient.getInstance().parseError(httpResponse);
                    if (errorResponse != null && !TextUtils.isEmpty(errorResponse.getErrorDesc())) {
                        // Only error_no 206 starts token handling; every other server error goes
                        // to the caller unchanged.
                        if (errorResponse.getErrorNo() == 206) {//access token过期
                            // For the authorize endpoint no refresh is tried: the stored user is
                            // cleared and 1010 is reported. The check is a substring match on the
                            // configured base url.
                            if (url.contains(AppConfig.apiBaseUrl + "/oauth2/authorize")) {
                                UserInfoManager.getInstance().setUser(null);
                                callback.onError(1010, "please login again!");
                            } else {
                                // Logged-in users refresh through ApiClient asynchronously; guests
                                // take the synchronous path below, using the parameters that
                                // AccessTokenManager supplies.
                                if (UserInfoManager.getInstance().hasLogined()) {
                                    refreshTokenAndRetry(request, callback, params, secret, url);
                                } else {
                                    Request.Builder builder = null;
                                    try {
                                        // Any failure while building the token request, including
                                        // one from getTokenParams, ends the call with 1010 before
                                        // anything is sent.
                                        builder = RequestUtil.buildPostRequest(AppConfig.apiBaseUrl + "/oauth2/secure_access_token",
                                                AccessTokenManager.getInstance().getTokenParams());
                                    } catch (Exception e) {
                                        callback.onError(1010, "get accesstoken fail");
                                        return;
                                    }
                                    try {
                                        // Runs synchronously inside the enqueued callback; an
                                        // exception not caught by the inner blocks, from here to
                                        // the end of this try, is reported as 1011.
                                        Response tokenResponse = HttpManager.execute(builder.build());
                                        HttpResponse tokenHttpRes = new HttpResponse(tokenResponse);
                                        // Only a 200 from the token endpoint is used; any other
                                        // reply's error is passed on as the server gave it, or as
                                        // 1009 if unreadable.
                                        if (tokenHttpRes.getStatusCode() == 200) {//获取到access token成功后重试
                                            try {
                                                // The body is read once, and optString and optLong
                                                // do not throw on missing fields, so only a body or
                                                // JSON parse failure leads to 1009.
                                                String responseStr = tokenResponse.body().string();
                                                JSONObject json = new JSONObject(responseStr);
                                                AccessTokenManager.getInstance()
                                                        .saveAccessToken(json.optString("access_token"), json.optLong("expires_in"));
                                            } catch (Exception e) {
                                                callback.onError(1009, "parse data error");
                                                return;
                                            }
                                            Request newRequest = null;
                                            try {
                                                // The retry is a signed request of the original
                                                // method rebuilt from params and url, and the original
                                                // request object is not reused. A signing failure
                                                // reports 1002.
                                                newRequest = ("POST".equals(request.method())
                                                        ? RequestUtil.buildSignedPostRequest(url, ApiClient.withCommonParams(params), secret)
                                                        : RequestUtil.buildSignedGetRequest(url, ApiClient.withCommonParams(params), secret)).build();
                                            } catch (Exception e) {
                                                callback.onError(1002, "exception occurs when caculate signature");
                                                return;
                                            }

                                            // The retry is sent once and not through
                                            // requestWithAccessToken, so a second 206 here reaches
                                            // the caller as a plain server error instead of
                                            // starting another refresh.
                                            Response retryResponse = HttpManager.execute(newRequest);
                                            HttpResponse httpRes = new HttpResponse(retryResponse);
                                            if (httpRes.getStatusCode() == 200) {
                                                callback.onResponse(retryResponse);
                                                return;
                                            } else {
                                                ErrorResponse errRes = ApiClient.getInstance().parseError(httpRes);
                                                if (errRes != null && !TextUtils.isEmpty(errRes.getErrorDesc())) {
                                                    callback.onError(errRes.getErrorNo(), errRes.getErrorDesc());
                                                    return;
                                                } else {
                                                    callback.onError(1009, "parse data error");
                                                    return;
                                                }
                                            }

                                        } else {
                                            ErrorResponse errRes = ApiClient.getInstance().parseError(tokenHttpRes);
                                            if (errRes != null && !TextUtils.isEmpty(errRes.getErrorDesc())) {
                                                callback.onError(errRes.getErrorNo(), errRes.getErrorDesc());
                                                return;
                                            } else {
                                                callback.onError(1009, "parse data error");
                                                return;
                                            }
                                        }
                                    } catch (Exception e) {
                                        // The exception's message is forwarded when present;
                                        // otherwise the generic 1011 text is used.
                                        if (TextUtils.isEmpty(e.getMessage())) {
                                            callback.onError(1011, "http error");
                                            return;
                                        } else {
                                            callback.onError(1011, e.getMessage());
                                            return;
                                        }
                                    }
                                }
                            }
                        } else {
                            callback.onError(errorResponse.getErrorNo(), errorResponse.getErrorDesc());
                        }
                    } else {
                        callback.onError(1009, "parse data error");
                    }
                }
            }
        });
    }

    /**
     * Refreshes the token and, on success, reruns requestWithAccessToken with a signed request of
     * the original method rebuilt from params with the new token, as the guest branch does. The
     * PostResponse is not read. A failed refresh reports 1010.
     */
    private static void refreshTokenAndRetry(final Request request, final RequestCallback callback,
                                             final Map<String, String> params, final String secret, final String url) {
        ApiClient.requestAccessToken(new ResultCallback<PostResponse>() {
            @Override
            public void onSuccess(PostResponse object) {
                handleResponse(object);
            }

            // handleResponse is a helper on this anonymous callback, not part of ResultCallback,
            // and only onSuccess calls it.
            public void handleResponse(PostResponse response) {
                Request newRequest;
                try {
                    newRequest = ("POST".equals(request.method())
                            ? RequestUtil.buildSignedPostRequest(url, ApiClient.withCommonParams(params), secret)
                            : RequestUtil.buildSignedGetRequest(url, ApiClient.withCommonParams(params), secret)).build();
                } catch (Exception e) {
                    // A signing failure gives the same code as on the guest path.
                    callback.onError(1002, "exception occurs when caculate signature");
                    return;
                }
                // The rebuilt request goes back through requestWithAccessToken, so its response
                // follows the same rules, including another refresh if the server answers 206
                // again.
                requestWithAccessToken(newRequest, callback, params, secret, url);
            }

            @Override
            public void onError(int status, String err) {
                // The refresh's own status and message are dropped; the caller sees 1010 here.
                callback.onError(1010, "get access token fail again!");
            }
        });
    }
}
