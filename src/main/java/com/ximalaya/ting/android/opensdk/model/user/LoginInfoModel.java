/*
 * Holds the result of a login as Gson maps it from JSON, extending the user profile with session
 * tokens, login source, third-party bindings and verification data. UserInfoManager parses stored
 * JSON into it and persists it. It refreshes the token fields through updateAccessToken,
 * setAccessToken and setExpireIn, and its token field is what hasLogined checks.
 */
package com.ximalaya.ting.android.opensdk.model.user;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.image.Logger2;

import java.util.List;

public class LoginInfoModel extends UserInfoModel {

    /**
     * A non-empty value here is what UserInfoManager.hasLogined treats as logged in; the
     * accessToken below is not consulted for that.
     */
    private String token;                   //登陆成功的 Token

    //当前登录用户账号是的来源名称
    private String loginFrom;

    private int loginFromId;

    private boolean isFirst;

    /**
     * Gson fills this from a JSON array of objects, each parsed into a ThirdPartyUserInfo; it
     * stays null when the key is absent.
     */
    private List<ThirdPartyUserInfo> bindStatus;

    private String checkCodeUrl;
    private String checkUUID;
    private boolean setPwd;
    private String checkKey;

    private boolean forceBindMPhone;

    private boolean bindMPhone;

    /**
     * Gson reads and writes this under the key access_token rather than the field name, and the
     * same holds for the next two fields, so renaming the Java fields does not change the stored
     * or received JSON.
     */
    @SerializedName("access_token")
    private String accessToken;                // 登录成功后得到的App端与服务端交互所需的唯一id

    /**
     * Kept as a String, so Gson stores a numeric expires_in as its text and nothing here turns it
     * into a time.
     */
    @SerializedName("expires_in")
    private String expireIn;                   // accessToken有效期

    @SerializedName("refresh_token")
    private String refreshToken;               // 刷新accesstoken时使用的刷新令牌

    private String scope;                      // 用户授权的权限集合

    /**
     * 是否需要显示优惠券入口
     */
    private boolean coupons = false;


    /**
     * 只更新令牌相关的属性和uid，保留其余用户信息
     */
    public void updateAccessToken(LoginInfoModel model) {
        // Copies only the four token fields and the uid from model, so this instance keeps its
        // token, loginFrom, bindStatus and profile data across a token refresh; model must be
        // non-null or this first call throws NullPointerException.
        this.accessToken = model.getAccessToken();
        this.expireIn = model.getExpireIn();
        this.refreshToken = model.getRefreshToken();
        this.scope = model.getScope();
        // The uid lives in UserInfoModel and is reached through its setter.
        setUid(model.getUid());
    }

    public boolean isCoupons() {
        return coupons;
    }

    public void setCoupons(boolean coupons) {
        this.coupons = coupons;
        // Every call logs the new value through Logger2, including false.
        Logger2.log("需要显示。。。。。。。。。。。。。。。"+coupons);
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getLoginFrom() {
        return loginFrom;
    }

    public void setLoginFrom(String loginFrom) {
        this.loginFrom = loginFrom;
    }

    public int getLoginFromId() {
        return loginFromId;
    }

    public void setLoginFromId(int loginFromId) {
        this.loginFromId = loginFromId;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public List<ThirdPartyUserInfo> getBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(List<ThirdPartyUserInfo> bindStatus) {
        this.bindStatus = bindStatus;
    }

    public String getCheckCodeUrl() {
        return checkCodeUrl;
    }

    public void setCheckCodeUrl(String checkCodeUrl) {
        this.checkCodeUrl = checkCodeUrl;
    }

    public String getCheckUUID() {
        return checkUUID;
    }

    public void setCheckUUID(String checkUUID) {
        this.checkUUID = checkUUID;
    }

    public boolean isSetPwd() {
        return setPwd;
    }

    public void setSetPwd(boolean setPwd) {
        this.setPwd = setPwd;
    }

    public String getCheckKey() {
        return checkKey;
    }

    public void setCheckKey(String checkKey) {
        this.checkKey = checkKey;
    }

    public boolean isForceBindMPhone() {
        return forceBindMPhone;
    }

    public void setForceBindMPhone(boolean forceBindMPhone) {
        this.forceBindMPhone = forceBindMPhone;
    }

    public boolean isBindMPhone() {
        return bindMPhone;
    }

    public void setBindMPhone(boolean bindMPhone) {
        this.bindMPhone = bindMPhone;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        // Logs under the tag cf_test on each call, including the calls made by
        // UserInfoManager.setAccessToken.
        Logger2.logTag("cf_test","setAccessToken");
        this.accessToken = accessToken;
    }

    public String getExpireIn() {
        return expireIn;
    }

    public void setExpireIn(String expireIn) {
        this.expireIn = expireIn;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public String getScope() {
        return scope;
    }

    public void setScope(String scope) {
        this.scope = scope;
    }
}
