/*
 * Adds a page number, a category id and a tag name to a CommonTrackList of Track, from which it
 * inherits the tracks, params and paging. The three fields are plain get/set pairs with no checks,
 * so pageid is stored as given even when it is below 1.
 */
package com.ximalaya.ting.android.opensdk.model.track;

/**
 * The page of an album that holds a given track.
 */
public class LastPlayTrackList extends CommonTrackList<Track> {
    /** 1-based page number. */
    private int pageid;
    private int categoryId;
    private String tagname;

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getTagname() {
        return tagname;
    }

    public void setTagname(String tagname) {
        this.tagname = tagname;
    }
}
