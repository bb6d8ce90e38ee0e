/*
 * Plain data holder for one announcer's profile and counters. Identity, nickname, avatar,
 * description and the follower and following counts can be read back; the signature, verified
 * flag, released track and album counts, category id, position and kind have setters only.
 */
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * An announcer (the row of table "announcer" that belongs to a track).
 */
public class Announcer {
    private long announcerId;
    private String nickname;
    private String avatarUrl;
    private String vdesc;
    private String vsignature;
    /**
     * verified is a boolean, so an announcer whose flag was never set reads false.
     */
    private boolean verified;
    private long followerCount;
    /**
     * followingCount and releasedTrackCount are int while followerCount and releasedAlbumCount are
     * long, so values above 2147483647 fit only in the latter two.
     */
    private int followingCount;
    private int releasedTrackCount;
    private long releasedAlbumCount;
    private long vCategoryId;
    private String announcerPosition;
    private String kind;

    public long getAnnouncerId() {
        return announcerId;
    }

    public void setAnnouncerId(long announcerId) {
        this.announcerId = announcerId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getVdesc() {
        return vdesc;
    }

    public void setVdesc(String vdesc) {
        this.vdesc = vdesc;
    }

    public void setVsignature(String vsignature) {
        this.vsignature = vsignature;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public long getFollowerCount() {
        return followerCount;
    }

    public void setFollowerCount(long followerCount) {
        this.followerCount = followerCount;
    }

    public int getFollowingCount() {
        return followingCount;
    }

    public void setFollowingCount(int followingCount) {
        this.followingCount = followingCount;
    }

    public void setReleasedTrackCount(int releasedTrackCount) {
        this.releasedTrackCount = releasedTrackCount;
    }

    public void setReleasedAlbumCount(long releasedAlbumCount) {
        this.releasedAlbumCount = releasedAlbumCount;
    }

    public void setvCategoryId(long vCategoryId) {
        this.vCategoryId = vCategoryId;
    }

    public void setAnnouncerPosition(String announcerPosition) {
        this.announcerPosition = announcerPosition;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }
}
