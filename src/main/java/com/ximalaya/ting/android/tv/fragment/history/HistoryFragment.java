/*
 * Lists the play history kept by HistoryCache and lets the user clear it through a confirmation
 * dialog. The fragment registers itself as a player status listener in initData and unregisters in
 * onDestroyView. A full reload through loadHistory happens on resume, on loadNextPage, after the
 * dialog is confirmed, and on play start and play pause. loadHistory reads the cache on a
 * BackgroundTask, skips entries whose isDeleted is true, and wraps the rest in TvHistoryModel. The
 * result goes to the adapter, and the first row gets focus after 500 ms. Clearing calls
 * markAllDeleted and reloads, so cleared entries vanish because the load filters on isDeleted.
 */
package com.ximalaya.ting.android.tv.fragment.history;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.view.dialog.MessageDialogBuilder;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.history.HistoryActivity;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvHistoryModel;
import com.ximalaya.ting.android.tv.ui.ViewFactory;
import com.ximalaya.ting.android.tvframe.view.TvImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 *
 * 播放历史Fragment
 */
public class HistoryFragment extends com.ximalaya.ting.android.tv.fragment.base.HistoryFragment {
    /**
     * Assigned in initData and used again in onDestroyView to unregister; it is null before
     * initData runs.
     */
    public XmPlayerManager player;

    /**
     * A label that is visible only while the delete button has focus.
     */
    public TextView deleteHistoryView;

    public static HistoryFragment newInstance() {
        HistoryFragment fragment = new HistoryFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        // Keep the addPlayerStatusListener call here paired with removePlayerStatusListener in
        // onDestroyView, so this fragment is dropped when its view goes away.
        player = XmPlayerManager.getInstance(appContext);

        player.addPlayerStatusListener(this);

        ((HistoryActivity) getActivity()).addFragment(R.id.rl_play_bar, playBarFragment);

        // Clicks on the delete button reach onClick below, which opens the clear dialog for
        // R.id.delete.
        deleteButton.setOnClickListener(this);
        deleteHistoryView = (TextView) findView(R.id.tv_delete_history);
        // The label under the delete button follows its focus, shown on gain and hidden on loss.
        deleteButton.setTvImageViewOnFocusListener(new TvImageView.OnTvImageViewFocusListener() {
            @Override
            public void onFocusStateChanged(boolean hasFocus) {
                if(hasFocus) {
                    deleteHistoryView.setVisibility(View.VISIBLE);
                }else {
                    deleteHistoryView.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The base class handles the click first, then the switch adds the clear-dialog action.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.delete:
                showClearDialog();
                break;
            default:
                break;
        }

    }


    /**
     * 清空历史记录的提示框
     */
    public void showClearDialog() {
        ViewFactory.createMessageDialog(getActivity())
                .setWidth((int)getResources().getDimension(R.dimen.dialog_history_width))
                .hideTitle()
                .setTitle("")
                .setMessage("确认清空历史记录吗？")
                .setCancelText("取消")
                .setOkButton("确认", new MessageDialogBuilder.OnButtonClickListener() {
                    @Override
                    public void onClick() {
                        // Runs only when the user confirms; cancelling leaves the history
                        // untouched.
                        HistoryCache.getInstance(appContext).markAllDeleted();

                        //从新加载数据
                        loadHistory();
                    }
                })
                .setMessageLayoutSize((int)getResources().getDimension(R.dimen.dialog_history_width),
                        (int)getResources().getDimension(R.dimen.dialog_history_height))
                .setMessageTextSize(getResources().getDimension(R.dimen.dialog_content_text_size))
                .setButtonTextSize(getResources().getDimension(R.dimen.dialog_btn_text_size))
                .setButtonLayoutHeight(getResources().getDimension(R.dimen.dialog_btn_layout_height))
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up plays that happened while another screen was showing.
        loadHistory();
    }

    @Override
    public void loadNextPage() {
        // OK is set before the load so a previous NOCONTENT state is lifted; showHistory sets
        // NOCONTENT again if the list comes back empty.
        setViewState(StatefulFragment.ViewState.OK);
        loadHistory();
    }

    private void loadHistory() {

        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] params) {
                return queryHistory((Void[])params);
            }

            @Override
            protected void onPostExecute(Object result) {
                showHistory((List<IDataForItemShow>) result);
            }

            protected List<IDataForItemShow> queryHistory(Void... arg0) {
                // Iterating a CopyOnWriteArrayList works on a snapshot, so additions made to the
                // cache during the loop cannot throw ConcurrentModificationException.
                CopyOnWriteArrayList<HistoryModel> historyModels = HistoryCache.getInstance(appContext).getHistories();

                // Clearing first keeps repeated loads (resume, dialog confirm, onPlayStart and
                // onPlayPause) from duplicating rows.
                items.clear();
                for (HistoryModel historyModel : historyModels) {
                    // Entries marked deleted are filtered here, which is how a confirmed clear
                    // empties the list without removing records from the cache.
                    if (historyModel.isDeleted()) {
                        continue;
                    }
                    items.add(new TvHistoryModel(historyModel));
                }

                // The shared items list itself is returned, so showHistory and the adapter hold
                // that same list.
                return items;
            }

            protected void showHistory(List<IDataForItemShow> historyModelList) {
                super.onPostExecute(historyModelList);
                // An empty result sets NOCONTENT but still passes the empty list to the adapter,
                // so stale rows disappear; entries set OK, ending an earlier NOCONTENT.
                setViewState(StatefulFragment.ViewState.OK);
                if(historyModelList.size() <= 0) {
                    setViewState(StatefulFragment.ViewState.NOCONTENT);
                }
                // The adapter receives the list even when it is empty, clearing any rows from an
                // earlier load.
                adapter.setItems(historyModelList);
                adapter.notifyDataSetChanged();

                //选中第一项
                recyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (recyclerView.getChildAt(0) != null) {
                            recyclerView.getChildAt(0).requestFocus();
                        }
                    }
                }, 500);
            }

        }.execute(new Void[0]);
    }


    @Override
    protected View createEmptyView() {
        return View.inflate(getActivity(), R.layout.view_no_content_history,null);
    }


    /**
     * Both onPlayStart and onPlayPause trigger a full reload; the two-model callback below does nothing.
     */
    @Override
    public void onPlayStart() {
        loadHistory();
    }

    @Override
    public void onPlayPause() {
        loadHistory();
    }

    /**
     * Switching sounds does not reload; only onPlayStart and onPlayPause do.
     */
    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here pairs with the registration in initData, so the player stops calling
        // back into a fragment whose view is gone.
        player.removePlayerStatusListener(this);
    }

    @Override
    public ShowItemAdapter createAdapter() {
        // Same adapter setup as the other list fragments built on the base class, with 2 as the
        // last argument.
        adapter = new ShowItemAdapter(getActivity(), recyclerView, layoutManager, new ArrayList<IDataForItemShow>(), 2);
        return adapter;
    }

}
