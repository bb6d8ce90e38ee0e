/*
 * Shows the radios from RadioCollectManager's collected list in a single-column focusable grid,
 * and marks the row whose data id matches what the player is playing. initData builds the list and
 * an adapter over an empty list, then fetches the XmPlayerManager. loadData needs both: it reads
 * the current model, fills the adapter and selects the playing entry. While the fragment is
 * resumed, a player listener keeps that selection in step with each sound switch. When focus
 * leaves the list downward or to the left, the optional navigationListener is given a page index.
 */
package com.ximalaya.ting.android.tv.album2;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.framework.cdn.RadioCollectManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.adapter.RadioListAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class AlbumListFragment extends BaseTvFragment {
    private TvRecyclerView recyclerView;
    private TvGridLayoutManager layoutManager;
    private RadioListAdapter adapter;
    private List<Radio> radios;

    /**
     * Last model read from the player in refreshCurrentModel. loadData uses its data id for the
     * first selection, and it stays null when the player has nothing loaded.
     */
    private PlayableModel playingModel;

    /**
     * Optional: the focus-out handlers in initViews check it for null, so leaving it unset makes
     * those moves do nothing here.
     */
    public FragmentTabAdapter.PageSelectListener navigationListener;
    private XmPlayerManager playerManager;

    public void setNavigationListener(FragmentTabAdapter.PageSelectListener navigationListener) {
        this.navigationListener = navigationListener;
    }

    /**
     * Focuses the first attached child view, which is the first visible row rather than always
     * adapter position 0. Before any row is laid out it does nothing.
     */
    public void requestFirstFocus() {
        if (null != recyclerView && recyclerView.getChildCount()>0) {
            recyclerView.getChildAt(0).requestFocus();
        }
    }

    public static AlbumListFragment newInstance() {
        AlbumListFragment fragment = new AlbumListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        initViews();
        playerManager = XmPlayerManager.getInstance(appContext);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Adding here and removing in onPause limits selection updates to the resumed period, so
        // playerListener does not see a switch made while paused.
        playerManager.addPlayerStatusListener(playerListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        playerManager.removePlayerStatusListener(playerListener);
    }

    /**
     * Only onSoundSwitch acts; every other callback is empty, and onError returns false.
     */
    private PlayerStatusListener playerListener = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            return false;
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundCompleted() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            // Hands the new model's data id to the adapter, the same key loadData uses for the
            // first selection.
            adapter.selectByDataId(newModel.getDataId());
        }
    };

    @Override
    public void onClick(View v) {
    }

    @Override
    protected void loadData() {
        // No request runs here: the playing model and the collected radios are returned directly
        // by their managers, so the view goes straight to OK.
        setViewState(ViewState.OK);
        // Must run first so playingModel is current for the selection below.
        refreshCurrentModel();
        radios = RadioCollectManager.getInstance(appContext).getCollectedRadios();
        adapter.setItems(radios);
        // With nothing loaded in the player, no row is selected.
        if (playingModel!=null)
            adapter.selectByDataId(playingModel.getDataId());
    }

    /**
     * Stores the player's current model. The switch on its kind takes no action for "radio" or any
     * other kind, so the stored model is the only lasting effect.
     */
    private void refreshCurrentModel() {
        playingModel = playerManager.getCurrentModel();
        setViewState(ViewState.OK);
        if (playingModel == null || playingModel.getKind() == null) return;
        switch (playingModel.getKind()) {
            case "radio":

                break;
        }
    }




    @Override
    public int getLayoutId() {
        return R.layout.fra_album_list;
    }

    public void initViews() {
        recyclerView = (TvRecyclerView) findView(R.id.ry_album_list);
        // Paging is off here; the load-more and refresh listeners below are empty.
        recyclerView.setIsDownCanLoadmore(false);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        // The list itself does not take focus, so focus lands on its rows.
        recyclerView.setFocusable(false);
        recyclerView.setItemAnimator(null);

        // A span count of 1 makes the grid a single vertical column.
        layoutManager = new TvGridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(TvGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemOffsets(5, 5);
        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {

            }
        });

        recyclerView.setOnRefreshListener(new TvRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });

        recyclerView.setOnDownOutListener(new TvRecyclerView.OnDownOutListener() {
            @Override
            public void onDownOut(View focused) {
                if (null != navigationListener) {
                    // Passes page index 4 to the listener when focus moves down out of the list.
                    navigationListener.onPageSelected(4);
                }
            }
        });
        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View focused) {
            }
        });

        recyclerView.setOnLeftOutListener(new TvRecyclerView.OnLeftOutListener() {
            @Override
            public void onLeftOut() {
                if (null != navigationListener) {
                    // Leaving to the left passes index 1 instead.
                    navigationListener.onPageSelected(1);
                }
            }
        });

        // Starts empty; loadData replaces the items once the radios are read.
        adapter = new RadioListAdapter(appContext,layoutManager,new ArrayList<Radio>());
        recyclerView.setAdapter(adapter);
    }
}
