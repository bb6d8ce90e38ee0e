package com.ximalaya.ting.android.opensdk.model.track;

/**
 * Tracks found by a search.
 */
public class SearchTrackList extends CommonTrackList<Track> {
    private int currentPage;
}
