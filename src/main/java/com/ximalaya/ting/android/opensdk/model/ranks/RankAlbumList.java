/*
 * One page of a rank's albums plus paging counts. Only getters exist, so each field keeps its Java
 * default (null or 0) until it is filled from outside, and totalCount has no getter at all.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Albums of a rank, one page.
 */
public class RankAlbumList extends EmptyResponse {
    private List<Album> rankAlbumList;
    private int totalPage;
    private int totalCount;
    private int currentPage;

    public List<Album> getRankAlbumList() {
        return rankAlbumList;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
