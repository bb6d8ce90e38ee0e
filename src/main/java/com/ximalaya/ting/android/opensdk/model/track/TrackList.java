package com.ximalaya.ting.android.opensdk.model.track;

/**
 * Tracks of an album, one page.
 */
public class TrackList extends CommonTrackList<Track> {
    private int currentPage;
    private long albumId;

    public int getCurrentPage() {
        return currentPage;
    }
}
