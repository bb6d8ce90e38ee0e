package com.ximalaya.ting.android.opensdk.model.word;

/**
 * An album suggested for a search word.
 */
public class AlbumResult {
    private long albumId;
    private String albumTitle;
    private String coverUrlSmall;

    public long getAlbumId() {
        return albumId;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }
}
