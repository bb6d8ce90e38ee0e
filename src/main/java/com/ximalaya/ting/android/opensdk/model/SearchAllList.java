/*
 * Holds the combined result of a search as three separate page objects, one each for albums,
 * tracks and radios. There are no setters, so each field stays null until something sets it
 * directly.
 */
package com.ximalaya.ting.android.opensdk.model;

import com.ximalaya.ting.android.opensdk.model.album.SearchAlbumList;
import com.ximalaya.ting.android.opensdk.model.live.radio.RadioList;
import com.ximalaya.ting.android.opensdk.model.track.SearchTrackList;
import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * What a search finds: albums, tracks and radios.
 */
public class SearchAllList extends EmptyResponse {
    private SearchAlbumList searchAlbumList;
    private SearchTrackList searchTrackList;
    private RadioList radioList;

    public SearchAlbumList getSearchAlbumList() {
        return searchAlbumList;
    }

    public SearchTrackList getSearchTrackList() {
        return searchTrackList;
    }

    public RadioList getRadioList() {
        return radioList;
    }
}
