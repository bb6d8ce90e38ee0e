/*
 * Data holder for one album, usable as a response on its own since it extends EmptyResponse, and
 * passable through Java serialization. Most read fields pair a getter with a setter, but several,
 * such as the tags, the small and middle cover urls, the track count and the created and updated
 * times, have only setters and cannot be read back through this class.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.io.Serializable;

/**
 * An album. AlbumM extends it, so no field here may share a name with a field of AlbumM (Gson
 * refuses a class with two JSON fields of one name): isFinished is transient here and the
 * subscriber count is kept as subscribedCount.
 */
public class Album extends EmptyResponse implements Serializable {
    /**
     * A fixed serialVersionUID keeps already serialized albums readable after compatible changes
     * to the class; changing it makes old serialized data fail to load.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String albumTitle;
    private String albumIntro;
    private String albumTags;
    private String coverUrlSmall;
    private String coverUrlMiddle;
    private String coverUrlLarge;
    private Announcer announcer;
    private long playCount;
    private long subscribedCount;
    /** 1 when the signed-in user subscribes to the album. */
    private int isSubscribed;
    /**
     * transient keeps isFinished out of Java serialization and, since Gson skips transient fields
     * by default, out of JSON too, so it lives only in memory after setIsFinished and a
     * deserialized album reads 0.
     */
    private transient int isFinished;
    private long includeTrackCount;
    private long basedRelativeAlbumId;
    private String recommentSrc;
    private String shareCount;
    private long updatedAt;
    private long createdAt;
    private LastUpTrack lastUptrack;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getAlbumIntro() {
        return albumIntro;
    }

    public void setAlbumIntro(String albumIntro) {
        this.albumIntro = albumIntro;
    }

    public void setAlbumTags(String albumTags) {
        this.albumTags = albumTags;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public void setCoverUrlMiddle(String coverUrlMiddle) {
        this.coverUrlMiddle = coverUrlMiddle;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public Announcer getAnnouncer() {
        return announcer;
    }

    public void setAnnouncer(Announcer announcer) {
        this.announcer = announcer;
    }

    public long getPlayCount() {
        return playCount;
    }

    public void setPlayCount(long playCount) {
        this.playCount = playCount;
    }

    /**
     * The accessors say SubscribeCount while the field is subscribedCount; Gson maps by field
     * name, so the JSON key is subscribedCount.
     */
    public long getSubscribeCount() {
        return subscribedCount;
    }

    public void setSubscribeCount(long subscribeCount) {
        this.subscribedCount = subscribeCount;
    }

    /**
     * isSubscribed has a getter but no setter, so it changes only when the object is filled
     * directly, for example from a response.
     */
    public int getIsSubscribed() {
        return isSubscribed;
    }

    public int getIsFinished() {
        return isFinished;
    }

    public void setIsFinished(int isFinished) {
        this.isFinished = isFinished;
    }

    public void setIncludeTrackCount(long includeTrackCount) {
        this.includeTrackCount = includeTrackCount;
    }

    public void setBasedRelativeAlbumId(long basedRelativeAlbumId) {
        this.basedRelativeAlbumId = basedRelativeAlbumId;
    }

    public void setRecommentSrc(String recommentSrc) {
        this.recommentSrc = recommentSrc;
    }

    public void setShareCount(String shareCount) {
        this.shareCount = shareCount;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(long createdAt) {
        this.createdAt = createdAt;
    }

    public void setLastUptrack(LastUpTrack lastUptrack) {
        this.lastUptrack = lastUptrack;
    }
}
