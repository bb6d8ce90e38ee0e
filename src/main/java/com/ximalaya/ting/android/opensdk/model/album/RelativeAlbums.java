/*
 * One page of albums related to another album; totalCount is stored, but only the list and the
 * page count have getters.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Albums related to an album, one page.
 */
public class RelativeAlbums extends EmptyResponse {
    private List<Album> relativeAlbumList;
    private int totalPage;
    private int totalCount;

    public List<Album> getRelativeAlbumList() {
        return relativeAlbumList;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
