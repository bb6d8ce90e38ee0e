/*
 * Base for history-style screens: a single-row horizontal list of items together with a search
 * button and a play bar. initData creates the play bar fragment, looks up the views, builds the
 * list and sizes the search button and play bar from the screen size. Focus is passed by hand.
 * Down out of the list goes to the play bar after the card is remembered, up out of the list goes
 * to search, and the play bar's position-2 callback returns focus to the list. Loading goes
 * through loadNextPage, both for the first load and for scrolling past the end.
 */
package com.ximalaya.ting.android.tv.fragment.base;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.history.PlayBarFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.view.TvImageView;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class HistoryFragment extends BaseTvFragment {

    /**
     * A copy-on-write list, so an iteration in progress is not disturbed by writes made while it
     * runs.
     */
    public CopyOnWriteArrayList<IDataForItemShow> items = new CopyOnWriteArrayList<>();
    public PlayBarFragment playBarFragment;
    public TvImageView deleteButton;
    public TvRecyclerView recyclerView;
    public TextView titleView;
    public TvGridLayoutManager layoutManager;
    public ShowItemAdapter adapter;
    private RelativeLayout searchLayout, playBarLayout;
    /**
     * Set only by the down-out listener, and null until the user has left the list downward.
     */
    private View lastFocusedView;
    private ImageView searchIcon;
    private int screenWidth;
    private int screenHeight;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        screenHeight = DisplayUtil.getScreenHeight(appContext);
        playBarFragment = PlayBarFragment.newInstance();
        playBarFragment.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int focusPosition) {
                switch (focusPosition) {
                    case 2:
                    	// Fallbacks in order: the card last left downward, then the first visible
                    	// card, then the search button when the list has no children.
                    	if (lastFocusedView != null) {
                    		lastFocusedView.requestFocus();
						} else if (recyclerView.getChildAt(0) != null) {
							recyclerView.getChildAt(0).requestFocus();
						} else if (searchLayout != null) {
							searchLayout.requestFocus();
						}
                        break;
                }
            }
        });

        // Looked up before initRecyclerView, so the up-out listener set there has a search button
        // to focus.
        searchLayout = (RelativeLayout) findView(R.id.search);
        searchLayout.setOnClickListener(this);
        
        deleteButton = (TvImageView) findView(R.id.delete);
        titleView = (TextView) findView(R.id.tv_title);

        initRecyclerView();

        RelativeLayout.LayoutParams searchLayoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // 3.1% of width and 5.6% of height, truncated: 59 and 60 pixels on a 1920x1080 screen.
        searchLayoutParams.setMargins((int) (screenWidth * 3.1 / 100), (int) (5.6 * screenHeight / 100), 0, 0);
        searchLayout.setLayoutParams(searchLayoutParams);
        searchIcon = (ImageView) findView(R.id.iv_search);
        RelativeLayout.LayoutParams searchIconParams = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
        searchIconParams.width = (int) (screenWidth * 3.1 / 100);
        // Both sides use the width, so the icon is square, 59 by 59 on a 1920-wide screen.
        searchIconParams.height = (int) (screenWidth * 3.1 / 100);

        playBarLayout = (RelativeLayout) findView(R.id.rl_play_bar);
        // Integer arithmetic: on a 1080-high screen, 1080 * 12 / 100 = 129 pixels.
        playBarLayout.getLayoutParams().height = screenHeight * 12 / 100;
    }

    public void initRecyclerView() {
        recyclerView = (TvRecyclerView) findView(R.id.rv_history_album);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);
        // One span in horizontal orientation gives a single row that scrolls sideways.
        layoutManager = new TvGridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(LinearLayout.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemOffsets(5, 5);
        recyclerView.setIsDownCanLoadmore(false);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            	Log.e("onLoadMore", "onLoadMore");
                // Reaching the end asks for the next page through the same method loadData uses.
                loadNextPage();
            }
        });
        recyclerView.setOnRefreshListener(new TvRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
            }
        });
        recyclerView.setOnDownOutListener(new TvRecyclerView.OnDownOutListener() {
            @Override
            public void onDownOut(View v) {
                // The card is stored first, so the play bar can send focus back to it through the
                // listener set in initData.
                lastFocusedView = v;
                if (playBarFragment != null) {
                    playBarFragment.requestPlayFocus();
                }
            }
        });
        
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View v) {
                searchLayout.requestFocus();
            }
        });
        
        recyclerView.setOnLeftOutListener(new TvRecyclerView.OnLeftOutListener() {
            @Override
            public void onLeftOut() {
            };
        });
        recyclerView.setAdapter(createAdapter());
    }

    abstract public ShowItemAdapter createAdapter();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
        }
    }

    @Override
    protected void loadData() {
        // The initial load is just the first call to loadNextPage; subclasses track which page
        // comes next.
        loadNextPage();
    }

    abstract public void loadNextPage();


    @Override
    public int getLayoutId() {
        return R.layout.fra_history;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
