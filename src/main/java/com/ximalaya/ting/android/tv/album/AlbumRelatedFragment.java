/*
 * Shows albums related to one album, whose id comes from the "album_id" argument, fetched one page
 * at a time from XimalayaApi.getRelatedAlbums. Each page that arrives is wrapped as TvAlbum and
 * appended to the shared list. Load-more is switched back on only while more pages remain.
 */
package com.ximalaya.ting.android.tv.album;

import android.os.Bundle;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.RelativeAlbums;
import com.ximalaya.ting.android.tv.model.TvAlbum;

import java.util.HashMap;
import java.util.Map;

/**
 * 相关专辑提示界面
 *
 */
public class AlbumRelatedFragment extends AbstractAlbumListFragment {
    /**
     * Stays 0 when the fragment has no arguments, and then "0" is sent as the album id.
     */
    private long albumId;

    @Override
    public void loadMoreData() {
        // A value of -1 means the last page is already shown. Turning load-more off keeps the list
        // from asking again.
        if (currentPage == -1) {
            recyclerView.setIsDownCanLoadmore(false);
            return;
        }
        setViewState(ViewState.LOADING);
        Map<String, String> map = new HashMap<>();
        map.put("albumId", albumId + "");
        map.put("page", currentPage + "");
        XimalayaApi.getRelatedAlbums(map, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAlbums((RelativeAlbums) o);
            }

            public void handleAlbums(RelativeAlbums albumlist) {
                setViewState(ViewState.OK);
                // If the fragment is no longer active, the page is dropped and currentPage is left
                // as it is, so a later call requests the same page again.
                if (!isActive()) {
                    recyclerView.setIsDownCanLoadmore(true);
                    return;
                }
                if (albumlist != null && albumlist.getRelativeAlbumList() != null) {
                    for (Album album : albumlist.getRelativeAlbumList()) {
                        dataList.add(new TvAlbum(album));
                    }
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();

                    // Example: with totalPage 3, pages 1 and 2 advance currentPage to 2 and then
                    // 3, while page 3 sets it to -1 and leaves load-more as it was.
                    if (currentPage < albumlist.getTotalPage()) {
                        recyclerView.setIsDownCanLoadmore(true);
                        currentPage++;
                    } else {
                        currentPage = -1;
                    }
                } else {
                    // A response without a list re-enables load-more without advancing the page,
                    // so the same page is requested next time.
                    recyclerView.setIsDownCanLoadmore(true);
                }
            }

            @Override
            public void onError(int code, String message) {
                setViewState(ViewState.NETWOEKERROR);
            }
        });
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumId = bundle.getLong("album_id");
        }

    }



}
