package com.ximalaya.ting.android.opensdk.model.track;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A page (or several) of tracks as the player and the track lists hold them. params are the
 * request params the tracks came from.
 */
public class CommonTrackList<T extends Track> extends EmptyResponse {
    private List<T> tracks;
    private Map<String, String> params;
    private int totalPage;
    private int totalCount;

    public List<T> getTracks() {
        return tracks;
    }

    public void setTracks(List<T> tracks) {
        this.tracks = tracks;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }

    /**
     * An empty list whose tracks are not null.
     */
    public static <T extends Track> CommonTrackList<T> newInstance() {
        CommonTrackList<T> list = new CommonTrackList<T>();
        list.setTracks(new ArrayList<T>());
        return list;
    }

    /**
     * Appends the tracks of other and takes its paging and params.
     */
    public void updateCommonTrackList(CommonTrackList<T> other) {
        tracks.addAll(other.getTracks());
        takePaging(other);
    }

    /**
     * Puts the tracks of other in front and takes its paging and params.
     */
    public void updateCommonTrackListFromFirst(CommonTrackList<T> other) {
        tracks.addAll(0, other.getTracks());
        takePaging(other);
    }

    private void takePaging(CommonTrackList<T> other) {
        totalPage = other.getTotalPage();
        totalCount = other.getTotalCount();
        params = other.getParams();
    }
}
