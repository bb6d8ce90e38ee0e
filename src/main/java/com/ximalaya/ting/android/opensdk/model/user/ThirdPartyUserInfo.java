/*
 * Describes one third-party account linked to a user: its platform id, names, avatar links and
 * per-area sync flags, and it can be Java-serialized. Gson can fill it directly, as it does for
 * the entries of LoginInfoModel's bindStatus list. It can also be built from a JSON string through
 * the String constructor, which parses into a temporary instance and copies each field across.
 */
package com.ximalaya.ting.android.opensdk.model.user;

import com.google.gson.Gson;

import java.io.Serializable;

public class ThirdPartyUserInfo implements Serializable {
    /**
     * These are the codes a platform may have in thirdpartyId; because that field is a String,
     * compare it with String.valueOf of these constants or parse it first, for example "4" against
     * THIRDPARTY_ID_WEIXIN.
     */
    public static final int THIRDPARTY_ID_SINA = 1;
    public static final int THIRDPARTY_ID_QQ = 2;
    public static final int THIRDPARTY_ID_WEIXIN = 4;

    //thirdpartyId : 表示第三方的代号  1是新浪 , 2是腾讯， 4是微信
    private String thirdpartyId;                      //第三方平台类型ID
    private String nickname;                          //第三方用户名称
    private String header;                         //第三方用户在第三方网站上的用户头像
    private String thirdpartyName;                    //第三方平台名称
    /**
     * Gson maps fields by their own names, so the JSON keys for this and the other is-prefixed
     * flags are isExpired, isInvite and isRealData, not expired, invite or realData.
     */
    private boolean isExpired;                        //是否过期
    private String homePage;                         //主页地址
    private String thirdpartyUid;                     //第三方用户id
    /**
     * The initial values of isInvite and isRealData hold when Gson builds an instance from JSON
     * lacking those keys, since Gson runs the public no-arg constructor, and with it the field
     * initializers, first.
     */
    private boolean isInvite = false;                 //当前第三方平台是否已经绑定，默认没有绑定
    private String name;                    //第三方平台用户名称
    private String smallLogo;                         //第三方平台用户头像
    private boolean isRealData = true;                //是否是真实数据，默认真实数据
    private boolean mobileAll;                        //移动端是否全部同步
    private boolean webComment;                       //web端单曲评论是否同步
    private boolean webTrack;                         //web端声音列表是否同步
    private boolean webAlbum;                         //web端单专辑是否同步
    private boolean relay;                            //web端断点续传是否同步
    private boolean webFavorite;                      //web端收藏信息是否同步
    private String thirdpartyNickname;
    private String identity;
    /**
     * Fixed at 1, so Java deserialization accepts stored instances as long as field changes stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Used by Gson and by callers that fill fields through setters; the field initializers give
     * isInvite false and isRealData true.
     */
    public ThirdPartyUserInfo() {
        super();
    }

    public ThirdPartyUserInfo(String thirdPartyUserJson) {
        try {
            // Gson returns null for a null or empty string, which makes the next line throw
            // NullPointerException; that and any JSON syntax error land in the catch below.
            ThirdPartyUserInfo model = new Gson().fromJson(thirdPartyUserJson, ThirdPartyUserInfo.class);
            // Copies each field of the parsed instance into this one, so the result matches what
            // Gson alone would produce for the same JSON.
            thirdpartyId = model.getThirdpartyId();
            nickname = model.getNickname();
            header = model.getHeader();
            thirdpartyName = model.getThirdpartyName();
            isExpired = model.isExpired();
            homePage = model.getHomePage();
            thirdpartyUid = model.getThirdpartyUid();
            isInvite = model.isInvite();
            name = model.getName();
            smallLogo = model.getSmallLogo();
            isRealData = model.isRealData();
            mobileAll = model.isMobileAll();
            webComment = model.isWebComment();
            webTrack = model.isWebTrack();
            webAlbum = model.isWebAlbum();
            relay = model.isRelay();
            webFavorite = model.isWebFavorite();
            thirdpartyNickname = model.getThirdpartyNickname();
            identity = model.getIdentity();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public String getThirdpartyId() {
        return thirdpartyId;
    }

    /**
     * Stored as given; there is no check that the value is one of the THIRDPARTY_ID codes.
     */
    public void setThirdpartyId(String thirdpartyId) {
        this.thirdpartyId = thirdpartyId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getThirdpartyName() {
        return thirdpartyName;
    }

    public void setThirdpartyName(String thirdpartyName) {
        this.thirdpartyName = thirdpartyName;
    }

    public boolean isExpired() {
        return isExpired;
    }

    public void setExpired(boolean isExpired) {
        this.isExpired = isExpired;
    }

    public String getHomePage() {
        return homePage;
    }

    public void setHomePage(String homePage) {
        this.homePage = homePage;
    }

    public String getThirdpartyUid() {
        return thirdpartyUid;
    }

    public void setThirdpartyUid(String thirdpartyUid) {
        this.thirdpartyUid = thirdpartyUid;
    }

    public boolean isInvite() {
        return isInvite;
    }

    public void setInvite(boolean isInvite) {
        this.isInvite = isInvite;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSmallLogo() {
        return smallLogo;
    }

    public void setSmallLogo(String smallLogo) {
        this.smallLogo = smallLogo;
    }

    public boolean isRealData() {
        return isRealData;
    }

    public void setRealData(boolean isRealData) {
        this.isRealData = isRealData;
    }

    public boolean isMobileAll() {
        return mobileAll;
    }

    public void setMobileAll(boolean mobileAll) {
        this.mobileAll = mobileAll;
    }

    public boolean isWebComment() {
        return webComment;
    }

    public void setWebComment(boolean webComment) {
        this.webComment = webComment;
    }

    public boolean isWebTrack() {
        return webTrack;
    }

    public void setWebTrack(boolean webTrack) {
        this.webTrack = webTrack;
    }

    public boolean isWebAlbum() {
        return webAlbum;
    }

    public void setWebAlbum(boolean webAlbum) {
        this.webAlbum = webAlbum;
    }

    public boolean isRelay() {
        return relay;
    }

    public void setRelay(boolean relay) {
        this.relay = relay;
    }

    public boolean isWebFavorite() {
        return webFavorite;
    }

    public void setWebFavorite(boolean webFavorite) {
        this.webFavorite = webFavorite;
    }

    public String getThirdpartyNickname() {
        return thirdpartyNickname;
    }

    public void setThirdpartyNickname(String thirdpartyNickname) {
        this.thirdpartyNickname = thirdpartyNickname;
    }


}
