package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.word.AlbumResult;

/**
 * An album suggested for the typed search text.
 */
public class TvAlbumResult implements IDataForItemShow {
    private AlbumResult albumResult;

    public TvAlbumResult(AlbumResult albumResult) {
        this.albumResult = albumResult;
    }

    public AlbumResult getAlbumResult() {
        return albumResult;
    }
}
