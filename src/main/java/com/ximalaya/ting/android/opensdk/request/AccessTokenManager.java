package com.ximalaya.ting.android.opensdk.request;

import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.network.signing.RequestSigner;
import com.ximalaya.ting.android.tv.config.AppConstants;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Guest access token (client credentials), used while no user is signed in. Kept in memory and,
 * once XimalayaApi has a context, in SharedPrefsHelper.
 */
public class AccessTokenManager {

    private static final String TOKEN_KEY = "guest_access_token";
    private static final String EXPIRE_AT_KEY = "guest_access_token_expire_at";
    private static volatile AccessTokenManager instance;
    private String accessToken;

    public static AccessTokenManager getInstance() {
        if (instance == null) {
            synchronized (AccessTokenManager.class) {
                if (instance == null) {
                    instance = new AccessTokenManager();
                }
            }
        }
        return instance;
    }

    /**
     * The guest token, or "" when none was fetched yet.
     */
    public String getAccessToken() {
        if (accessToken == null && XimalayaApi.appContext != null) {
            accessToken = SharedPrefsHelper.getInstance(XimalayaApi.appContext).getString(TOKEN_KEY);
        }
        return accessToken == null ? "" : accessToken;
    }

    /**
     * The signed form that /oauth2/secure_access_token takes.
     */
    public Map<String, String> getTokenParams() {
        Map<String, String> params = new HashMap<>();
        params.put("client_id", AppConstants.appKey);
        params.put("grant_type", "client_credentials");
        params.put("device_id", ApiClient.getDeviceId());
        params.put("nonce", UUID.randomUUID().toString());
        params.put("timestamp", String.valueOf(System.currentTimeMillis()));
        params.put("sig", RequestSigner.sign(XimalayaApi.getAppSecret(), params));
        return params;
    }

    /**
     * expiresIn is in seconds; the expiry time is stored beside the token.
     */
    public void saveAccessToken(String token, long expiresIn) {
        accessToken = token;
        if (XimalayaApi.appContext != null) {
            SharedPrefsHelper prefs = SharedPrefsHelper.getInstance(XimalayaApi.appContext);
            prefs.saveString(TOKEN_KEY, token);
            prefs.saveLong(EXPIRE_AT_KEY, System.currentTimeMillis() + expiresIn * 1000);
        }
    }
}
