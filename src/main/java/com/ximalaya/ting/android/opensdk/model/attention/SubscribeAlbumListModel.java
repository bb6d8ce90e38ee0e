/*
 * Response wrapping the list of subscribed albums as plain Album objects; the list has no setter
 * and is null until filled.
 */
package com.ximalaya.ting.android.opensdk.model.attention;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Albums the user subscribes to.
 */
public class SubscribeAlbumListModel extends EmptyResponse {
    private List<Album> subscribeAlbums;

    public List<Album> getSubscribeAlbums() {
        return subscribeAlbums;
    }
}
