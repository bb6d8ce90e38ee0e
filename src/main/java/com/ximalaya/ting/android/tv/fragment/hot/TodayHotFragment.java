/*
 * Shows a fixed ranking list of albums, fetched from XimalayaApi.getRankAlbums, 40 per request,
 * starting at page 1. initData enables down-key load-more on the RecyclerView, and each
 * loadNextPage sends the current page number. On success the shared items list is replaced with
 * that page's albums. The page counter advances from the response's current page while more pages
 * remain. On error only load-more is re-enabled, leaving the list and the page counter unchanged.
 */
package com.ximalaya.ting.android.tv.fragment.hot;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.ranks.RankAlbumList;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.hot.TodayHotActivity;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.HistoryFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 今日热播专辑列表Fragment
 *
 */
public class TodayHotFragment extends HistoryFragment {

    /**
     * The page number sent with the next request; it starts at 1 and changes only through setPage.
     */
    private int page = 1;


    public static TodayHotFragment newInstance() {
        TodayHotFragment fragment = new TodayHotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        deleteButton.setVisibility(View.INVISIBLE);
        ((TodayHotActivity) getActivity()).addFragment(R.id.rl_play_bar, playBarFragment);
        titleView.setText("今日热播");
        recyclerView.setIsDownCanLoadmore(true);
    }


    /**
     * Stores the page after the given one: a server-reported current page of 1 gives 2, while 0 or
     * a negative value gives -1.
     */
    public void setPage(int page) {
        if (page > 0) {
            this.page = page + 1;
        } else {
            this.page = -1;
        }
    }


    /**
     * 获取榜单专辑
     */
    private void loadRankAlbums() {
        Map params = new HashMap();
        // The ranking key is a fixed string sent unchanged; page is sent as its decimal text.
        params.put("rank_key", "1_21_ranking:album:played:30:0");
        params.put("page", "" + page);
        params.put("count", "40");

        XimalayaApi.getRankAlbums(params, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleRankAlbums((RankAlbumList) o);
            }

            @Override
            public void onError(int code, String message) {
                recyclerView.setIsDownCanLoadmore(true);
            }

            public void handleRankAlbums(RankAlbumList rankAlbumList) {
                // OK is set even when the response is empty, in which case the rows already shown
                // stay as they are.
                setViewState(StatefulFragment.ViewState.OK);

                if (rankAlbumList != null && rankAlbumList.getRankAlbumList() != null && rankAlbumList.getRankAlbumList().size() != 0) {
                    List<Album> albums = rankAlbumList.getRankAlbumList();
                    if (items != null) {
                        // Clearing before adding means each page replaces the previous page's rows
                        // instead of appending to them.
                        items.clear();
                    }
                    for (Album album : albums) {
                        items.add(new TvAlbum(album));
                    }

                    // With 3 total pages and page 1 sent, a current page of 1 sets page to 2 and
                    // load-more is re-enabled. Once page reaches 3, neither step runs here.
                    if (page < rankAlbumList.getTotalPage()) {
                        setPage(rankAlbumList.getCurrentPage());
                        recyclerView.setIsDownCanLoadmore(true);
                    }

                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getChildAt(0) != null) {
                                recyclerView.getChildAt(0).requestFocus();
                            }
                        }
                    }, 500);
                }
            }
        });
    }

    @Override
    public void loadNextPage() {
        loadRankAlbums();
    }

    @Override
    public ShowItemAdapter createAdapter() {
        // The adapter is kept in the inherited field so the callback above can refill it, with 4
        // as its last argument.
        adapter = new ShowItemAdapter(getActivity(), recyclerView, layoutManager, new ArrayList<IDataForItemShow>(), 4);
        return adapter;
    }
}
