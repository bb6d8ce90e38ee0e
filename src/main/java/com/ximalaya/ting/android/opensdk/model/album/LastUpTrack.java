/*
 * Holder for an album's newest track: id, title and update time can be set, but this class offers
 * no getters to read them back.
 */
package com.ximalaya.ting.android.opensdk.model.album;

/**
 * The latest track of an album.
 */
public class LastUpTrack {
    private long trackId;
    private String trackTitle;
    private long updatedAt;

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setTrackTitle(String trackTitle) {
        this.trackTitle = trackTitle;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }
}
