/*
 * Fetches a fixed first page of hot albums and shows them in a three-column grid, with a
 * network-error view whose retry button repeats the same request. loadData and the retry button
 * both call loadHotAlbums. A successful reply replaces the contents of items, which is the same
 * list instance the adapter was built with, and then refreshes the adapter. When focus leaves the
 * grid to the left, the optional selectListener is called with 1.
 */
package com.ximalaya.ting.android.tv.search;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.AlbumList;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.TvTextView;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchHotFragment extends BaseTvFragment {

    private TvRecyclerView recyclerView;
    private TvGridLayoutManager layoutManager;
    private ShowItemAdapter adapter;

    private View errorView;
    private TvTextView retryButton;

    /**
     * Shared with the adapter from initViews onward; loadHotAlbums clears and refills this
     * instance instead of replacing it.
     */
    protected List<IDataForItemShow> items = new ArrayList<>();
    /**
     * Optional; checked for null before the left-out callback.
     */
    public HotSelectListener selectListener;

    public static SearchHotFragment newInstance() {
        SearchHotFragment fragment = new SearchHotFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void loadData() {
        loadHotAlbums();
    }


    @Override
    protected View createErrorView() {
        // Builds the error view with the retry button made visible; clicking it runs loadHotAlbums
        // again.
        errorView = View.inflate(getActivity(), R.layout.view_network_error, null);
        retryButton = (TvTextView) errorView.findViewById(R.id.btn_retry);
        retryButton.setVisibility(View.VISIBLE);
        if (retryButton != null) {
            // findViewById on a view matches the view itself when the ids agree, so this sets the
            // listener on retryButton.
            retryButton.findViewById(R.id.btn_retry).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadHotAlbums();
                }
            });
            // Returns true for every key event, unlike the keyboard fragment's delete, space and
            // clear buttons, whose intercept listeners return false.
            retryButton.setOnInterceptListener(new OnInterceptListener() {
                @Override
                public boolean onIntercept(KeyEvent keyEvent) {
                    return true;
                }
            });
        }
        return errorView;
    }

    public void loadHotAlbums() {
        // Every load, including a retry, starts in LOADING. onSuccess moves the state to OK,
        // onError to NETWOEKERROR, whose view holds the retry button.
        setViewState(ViewState.LOADING);
        // All values are sent as strings: category 0, calc_dimension 1, and the first page of 6
        // albums, which fills two rows of the three-column grid.
        Map<String, String> params = new HashMap<>();
        params.put("category_id", "0");
        params.put("calc_dimension", "1");
        params.put("page", "1");
        params.put("count", "6");
        XimalayaApi.getHotAlbums(params, new ResultCallback<AlbumList>() {
            @Override
            public void onSuccess(AlbumList object) {
                // OK is set before the isActive check, so the state leaves LOADING even when the
                // reply arrives after the fragment is no longer active; only the list update is
                // skipped.
                setViewState(ViewState.OK);
                if (!isActive()) {
                    return;
                }
                if (object != null) {
                    // Clearing first keeps a retry from appending a second copy; two successes
                    // would otherwise leave 12 entries.
                    if (items != null && items.size() > 0) {
                        items.clear();
                    }

                    for (Album album : object.getAlbums()) {
                        // Each Album is wrapped as a TvAlbum, the IDataForItemShow form the
                        // adapter takes.
                        items.add(new TvAlbum(album));
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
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
        initViews();
    }

    public void initViews() {
        recyclerView = (TvRecyclerView) findView(R.id.ry_album_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(30, 30));
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);
        // A span count of 3 lays the grid out in three columns.
        layoutManager = new TvGridLayoutManager(getActivity(), 3);
        layoutManager.setOrientation(TvGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // The load-more listener is empty, so reaching the end of the grid fetches nothing more.
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        recyclerView.setOnLeftOutListener(new TvRecyclerView.OnLeftOutListener() {
            @Override
            public void onLeftOut() {
                // Passes 1 as the position. The keyboard fragment's listener ignores it and
                // focuses its delete button.
                if (selectListener!=null)
                selectListener.onLeftOut(1);
            }
        });
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View focused) {

            }
        });

        // Built on the shared items list, so loadHotAlbums only has to refill that list and
        // notify.
        adapter = new ShowItemAdapter(getActivity(), recyclerView, layoutManager, items, 0);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_search_hot;
    }

    /**
     * Callback for focus leaving the grid to the left; this fragment always passes 1.
     */
    public interface HotSelectListener{
        void onLeftOut(int position);
    }

    public void setSelectListener(HotSelectListener selectListener){
        this.selectListener = selectListener;
    }
}
