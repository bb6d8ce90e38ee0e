/*
 * Wraps an opensdk Album so album rows can share one IDataForItemShow list with other kinds.
 */
package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.album.Album;

/**
 * An album as a list item.
 */
public class TvAlbum implements IDataForItemShow {
    private Album album;

    public TvAlbum(Album album) {
        this.album = album;
    }

    public Album getAlbum() {
        return album;
    }
}
