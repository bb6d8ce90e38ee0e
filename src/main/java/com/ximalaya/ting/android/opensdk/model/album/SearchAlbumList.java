/*
 * One page of album search results; totalCount and currentPage are kept without getters, so only
 * the list and totalPage can be read.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Albums found by a search, one page.
 */
public class SearchAlbumList extends EmptyResponse {
    private List<Album> albums;
    private int totalPage;
    private int totalCount;
    private int currentPage;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
