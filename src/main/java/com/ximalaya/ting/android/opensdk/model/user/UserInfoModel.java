package com.ximalaya.ting.android.opensdk.model.user;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * The signed-in user. Gson keeps it (as LoginInfoModel) under login_result, and UserInfoManager
 * drops a stored user whose "ret" is not 0, so the field names are the JSON keys.
 */
public class UserInfoModel extends EmptyResponse {
    private int ret;
    private String msg;
    private long uid;
    private String nickname;
    private String smallLogo = "";
    private String middleLogo = "";
    private String largeLogo = "";

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public String getMiddleLogo() {
        return middleLogo;
    }

    public String getLargeLogo() {
        return largeLogo;
    }
}
