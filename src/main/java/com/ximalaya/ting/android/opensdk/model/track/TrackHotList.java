/*
 * Holds a category's hot tracks; the list has only a getter and reads null until it is filled.
 */
package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Hot tracks of a category.
 */
public class TrackHotList extends EmptyResponse {
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
