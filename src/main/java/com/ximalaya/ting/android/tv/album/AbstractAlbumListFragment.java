/*
 * Shared base for fragments that show albums in one horizontally scrolling row and load them page
 * by page. Subclasses supply loadMoreData. It runs for the first load and again each time the list
 * asks for more, appending to dataList and advancing currentPage. When focus leaves the list
 * through its top, the item that left is remembered for requestListFocus, and outTopListener is
 * called with position 2 so the host can move focus elsewhere.
 */
package com.ximalaya.ting.android.tv.album;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class  AbstractAlbumListFragment extends BaseTvFragment {
    protected TvRecyclerView recyclerView;
    protected TvGridLayoutManager layoutManager;


    protected ShowItemAdapter adapter;
    protected List<IDataForItemShow> dataList = new ArrayList<>();
    /**
     * Next page to fetch, starting at 1. Subclasses set it to -1 once the last page has arrived,
     * and later loadMoreData calls then stop early.
     */
    protected int currentPage = 1;
    /**
     * Item that last left the list upwards; requestListFocus gives focus back to it.
     */
    protected View focusView;
    @Override
    public void onClick(View view) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_album_related;
    }
    @Override
    protected void loadData() {
        // The first load uses the same path as paging, so it fetches page 1 because currentPage
        // starts at 1.
        loadMoreData();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        setupRecyclerView();

    }



    private void setupRecyclerView() {
        recyclerView = (TvRecyclerView) findView(R.id.ry_album_related_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration((int) getResources().getDimension(R.dimen.anchor_spece_item_size),
                (int) getResources().getDimension(R.dimen.anchor_spece_item_size)));
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);
        // A span count of 1 with horizontal orientation lays the items out as a single row that
        // scrolls sideways.
        layoutManager = new TvGridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(TvGridLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemOffsets(5,5);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMoreData();
            }


        });
        // Remember the item that left the list upwards so focus can return to it later
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View v) {
                focusView=v;
                if (outTopListener != null) {
                    outTopListener.onPageSelected(2);
                }

            }
        });


        // The adapter is built over dataList itself, so subclasses append to that list and then
        // notify the adapter.
        adapter = new ShowItemAdapter(getActivity(), recyclerView, layoutManager, dataList, 0);
        recyclerView.setAdapter(adapter);
    }
    /**
     * Prefers the remembered item, falls back to the first child, and does nothing when the list
     * is empty or not yet set up.
     */
    public void requestListFocus() {
        if (focusView != null){
            focusView.requestFocus();
        }else if (recyclerView != null && recyclerView.getChildCount() > 0){

            recyclerView.getChildAt(0).requestFocus();
        }

    }

    public abstract void loadMoreData() ;

    /**
     * Null until setSlideListener is called, which is why the top-exit handler checks it.
     */
    public FragmentTabAdapter.PageSelectListener outTopListener;

    public void setSlideListener(FragmentTabAdapter.PageSelectListener listener) {
        outTopListener = listener;
    }
}
