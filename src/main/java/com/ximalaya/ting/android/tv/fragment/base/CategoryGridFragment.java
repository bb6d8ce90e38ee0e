/*
 * Shared base for category pages that show items in a two-span, horizontally laid out grid of
 * focusable cards. initData reads category_id from the arguments, builds the grid and prepares a
 * runnable that fetches a cleared first page. loadData debounces that runnable by 500 ms.
 * Scrolling past the end asks loadPage for more unless hasMore is false. Moving up out of the grid
 * records the focused card and notifies focusListener. Subclasses supply loadPage and
 * createAdapter and own the paging state.
 */
package com.ximalaya.ting.android.tv.fragment.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class CategoryGridFragment extends BaseTvFragment {

    /**
     * Stays 0 when there are no arguments or the bundle has no category_id entry.
     */
    protected int categoryId = 0;
    protected List<IDataForItemShow> items = new ArrayList<IDataForItemShow>();

    protected boolean loaded = false;
    /**
     * Starts true, and only loadPage implementations can clear it. Once it is false, load-more
     * shows a short toast instead of fetching.
     */
    protected boolean hasMore = true;

    protected TvRecyclerView recyclerView;
    protected TvGridLayoutManager layoutManager;

    protected ShowItemAdapter adapter;

    /**
     * Passed unchanged to loadPage and never advanced in this class, so moving to the next page is
     * up to the loadPage implementation.
     */
    protected int page = 1;

    public Handler handler;

    public Runnable loadRunnable;


    /**
     * Set when focus leaves the top of the grid, so focusFirstItem can return to that card instead
     * of the first one.
     */
    protected View lastFocusedView;

    public boolean pendingLoad = false;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    }

    public FragmentTabAdapter.PageSelectListener focusListener;

    @Override
    public void onClick(View v) {

    }

    public void setSlideListener(FragmentTabAdapter.PageSelectListener focusListener) {
        this.focusListener = focusListener;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Restores focus to the remembered card when there is one, otherwise to the first child on
     * screen. With an empty grid nothing gets focus.
     */
    public void focusFirstItem() {
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        } else {
            if (recyclerView != null && recyclerView.getChildCount() > 0) {
                recyclerView.getChildAt(0).requestFocus();
            }
        }
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            categoryId = bundle.getInt("category_id", 0);
        }
        initRecyclerView();

        // An already assigned handler is kept, so a caller may set its own before initData runs.
        if (handler == null) {
            handler = new Handler();
        }
        loadRunnable = new Runnable() {
            @Override
            public void run() {
                loadPage(categoryId, page, true);
            }
        };

    }


    @Override
    protected void loadData() {
        // Debounce: any pending run is removed before a new one is posted 500 ms out. Three calls
        // 100 ms apart therefore give one load, 500 ms after the third. Before initData both
        // fields are null and this does nothing.
        if (handler != null && loadRunnable != null) {
            handler.removeCallbacks(loadRunnable);
        }
        if (handler != null) {
            handler.postDelayed(loadRunnable, 500);
        }
    }

    protected abstract void loadPage(int categoryId, int page, boolean clear);

    @Override
    public int getLayoutId() {
        return R.layout.fra_category;
    }

    public void initRecyclerView() {
        recyclerView = (TvRecyclerView) findView(R.id.tv_rv_radios);
        recyclerView.addItemDecoration(new SpaceItemDecoration(15, 15));
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);
        recyclerView.setIsUpCanRefresh(false);
        // Two spans in horizontal orientation, so items fill columns of two and the grid scrolls
        // sideways.
        layoutManager = new TvGridLayoutManager(getActivity(), 2);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (!hasMore) {
                    Toast.makeText(getActivity(), "没有更多内容了哦", Toast.LENGTH_SHORT).show();
                } else {
                    loadPage(categoryId, page, false);
                }
            }
        });
        adapter = createAdapter();
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View v) {
                // The card is remembered before the listener is told, and the listener receives
                // position 2.
                lastFocusedView = v;
                if (focusListener != null) {
                    focusListener.onPageSelected(2);
                }
            }
        });

    }


    protected abstract ShowItemAdapter createAdapter();


}
