/*
 * Shows the albums of one announcer, paged through XimalayaApi.getAnnouncerAlbums with the id sent
 * as "aid". The fragment is built with newInstance, which stores the id in its arguments for
 * initData to read. Unlike the related-album list, every non-empty page re-enables load-more, and
 * the end of the list is only detected on the call after the last page.
 */
package com.ximalaya.ting.android.tv.fragment.anchor;

import android.os.Bundle;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.tv.album.AbstractAlbumListFragment;
import com.ximalaya.ting.android.tv.model.TvAlbum;

import java.util.HashMap;
import java.util.Map;

/**
 * 主播专辑列表界面
 *
 */
public class AnchorAlbumListFragment extends AbstractAlbumListFragment {
    private long anchorId;

    /**
     * Stores the id under "anchor_id", the key initData reads back.
     */
    public static AnchorAlbumListFragment newInstance(long anchorId) {
        AnchorAlbumListFragment fragment = new AnchorAlbumListFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("anchor_id", anchorId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            anchorId = bundle.getLong("anchor_id");
        }
    }

    @Override
    public void loadMoreData() {
        // After the last page, the next load-more request ends up here and switches load-more off.
        if (currentPage == -1) {
            recyclerView.setIsDownCanLoadmore(false);
            return;
        }
        setViewState(ViewState.LOADING);
        Map<String, String> map = new HashMap<>();
        map.put("aid", anchorId + "");
        map.put("page", currentPage + "");
        XimalayaApi.getAnnouncerAlbums(map, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleAlbums((AlbumList) o);
            }

            public void handleAlbums(AlbumList albumList) {
                setViewState(ViewState.OK);
                // The result is ignored once the fragment is inactive, and currentPage stays
                // unchanged so the same page is fetched again.
                if (!isActive()) {
                    recyclerView.setIsDownCanLoadmore(true);
                    return;
                }
                if (albumList != null && albumList.getAlbums() != null) {
                    for (Album album : albumList.getAlbums()) {
                        dataList.add(new TvAlbum(album));
                    }
                    adapter.setItems(dataList);
                    adapter.notifyDataSetChanged();
                    // Load-more is enabled even after the last page. Example: with totalPage 2,
                    // page 1 moves currentPage to 2 and page 2 sets it to -1, so the following
                    // call disables loading.
                    recyclerView.setIsDownCanLoadmore(true);
                    if (currentPage < albumList.getTotalPage()) {
                        currentPage++;
                    } else {
                        currentPage = -1;
                    }
                } else {
                    // An empty response keeps currentPage, so the same page is retried.
                    recyclerView.setIsDownCanLoadmore(true);
                }
            }

            @Override
            public void onError(int code, String message) {
                setViewState(ViewState.NETWOEKERROR);
            }
        });
    }
}
