/*
 * Wraps an opensdk Track so track rows can share one IDataForItemShow list with other kinds.
 */
package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * A track as a list item.
 */
public class TvTrack implements IDataForItemShow {
    private Track track;

    public TvTrack(Track track) {
        this.track = track;
    }

    public Track getTrack() {
        return track;
    }
}
