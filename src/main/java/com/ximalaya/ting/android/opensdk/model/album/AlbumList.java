/*
 * One page of albums from a list request, with the page count and total count for paging;
 * currentPage and categoryId are kept but have no accessors here.
 */
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Albums of a category or an announcer, one page.
 */
public class AlbumList extends EmptyResponse {
    private List<Album> albums;
    private int totalPage;
    private int totalCount;
    private int currentPage;
    private long categoryId;

    public List<Album> getAlbums() {
        return albums;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public int getTotalCount() {
        return totalCount;
    }
}
