/*
 * One page of a rank's tracks. Only the track list has a getter, so the paging fields cannot be
 * read through this class.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Tracks of a rank, one page.
 */
public class RankTrackList extends EmptyResponse {
    private List<Track> trackList;
    private int totalPage;
    private int totalCount;
    private int currentPage;

    public List<Track> getTrackList() {
        return trackList;
    }
}
