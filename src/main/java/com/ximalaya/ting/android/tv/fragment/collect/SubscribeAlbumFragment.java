/*
 * Shows the user's subscribed albums in the collection screen, reusing the list, adapter, title,
 * delete button and play-bar fields inherited from the base HistoryFragment. Each loadNextPage
 * call reloads the whole list from one of two sources. A logged-in user gets albums from the
 * XimalayaApi subscription request. Anyone else gets the albums held locally by
 * AlbumCollectManager, read on a BackgroundTask. Both paths wrap each Album in a TvAlbum, refill
 * the shared items list, push it to the adapter and, after 500 ms, focus the first visible row.
 */
package com.ximalaya.ting.android.tv.fragment.collect;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.framework.cdn.AlbumCollectManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.attention.SubscribeAlbumListModel;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.collet.CollectActivity;
import com.ximalaya.ting.android.tv.adapter.ShowItemAdapter;
import com.ximalaya.ting.android.tv.fragment.base.HistoryFragment;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;

import java.util.ArrayList;
import java.util.List;

/**
 * 已订阅专辑列表Fragment
 *
 */
public class SubscribeAlbumFragment extends HistoryFragment {

    public static SubscribeAlbumFragment newInstance() {
        SubscribeAlbumFragment fragment = new SubscribeAlbumFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // INVISIBLE rather than GONE, so the inherited delete button keeps its place in the layout
        // but cannot be seen.
        deleteButton.setVisibility(View.INVISIBLE);
        ((CollectActivity) getActivity()).addFragment(R.id.rl_play_bar, playBarFragment);
        titleView.setText("我的订阅");
    }

    @Override
    public void loadNextPage() {
        // The login state picks the source on every call, so logging in or out switches between
        // the server list and the local list on the next load.
        if (UserInfoManager.getInstance().hasLogined()) {
            loadSubscribedAlbums();
        } else {
            loadLocalAlbums();
        }
    }

    /**
     * 获取回来已订阅专辑列表
     */
    public void loadSubscribedAlbums() {
        // Only the server path shows LOADING; the local path goes straight to OK or NOCONTENT.
        setViewState(StatefulFragment.ViewState.LOADING);
        XimalayaApi.getSubscribedAlbums(new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                // The result is cast to SubscribeAlbumListModel, so any other type would throw
                // ClassCastException here.
                handleAlbums((SubscribeAlbumListModel) o);
            }

            @Override
            public void onError(int code, String message) {
                // On failure only the view state changes; the adapter keeps whatever rows it
                // showed before.
                setViewState(StatefulFragment.ViewState.NETWOEKERROR);
            }

            public void handleAlbums(SubscribeAlbumListModel subscribeAlbumListModel) {
                // OK is set first and is replaced by NOCONTENT in the else branch when the model,
                // its list or the list's entries are missing.
                setViewState(StatefulFragment.ViewState.OK);
                if (subscribeAlbumListModel != null && subscribeAlbumListModel.getSubscribeAlbums() != null && subscribeAlbumListModel.getSubscribeAlbums().size() != 0) {
                    List<Album> albums = subscribeAlbumListModel.getSubscribeAlbums();
                    if (items != null) {
                        // Clearing first makes each call replace the rows instead of appending to
                        // them.
                        items.clear();
                    }
                    for (Album album : albums) {
                        items.add(new TvAlbum(album));
                    }
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();
                    // Focus is moved after 500 ms so the RecyclerView has laid out the new rows;
                    // if no child exists by then, focus stays where it was.
                    recyclerView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (recyclerView.getChildAt(0) != null) {
                                recyclerView.getChildAt(0).requestFocus();
                            }
                        }
                    }, 500);

                } else {
                    // A null item list empties the adapter, so stale rows from an earlier load
                    // disappear before the no-content view is shown.
                    adapter.setItems(null);
                    adapter.notifyDataSetChanged();
                    setViewState(StatefulFragment.ViewState.NOCONTENT);
                }
            }
        });
    }

    /**
     * 加载本地专辑
     */
    public void loadLocalAlbums() {
        new BackgroundTask(){
            @Override
            protected Object doInBackground(Object[] params) {
                return loadAlbums((Void[])params);
            }


            @Override
            protected void onPostExecute(Object result) {
                showAlbums((List<IDataForItemShow>) result);
            }

            protected List<IDataForItemShow> loadAlbums(Void... arg0) {
                // This runs inside doInBackground and rebuilds the shared items list from the
                // locally collected albums.
                items.clear();
                for (Album album : AlbumCollectManager.getInstance(appContext).getAlbums()) {
                    items.add(new TvAlbum(album));
                }
                return items;
            }

            protected void showAlbums(List<IDataForItemShow> albums) {
                super.onPostExecute(albums);
                // The view state is set to OK before the albums are shown; an empty result
                // switches it to NOCONTENT below.
                setViewState(StatefulFragment.ViewState.OK);
                if(albums.size() <= 0 ) {
                    setViewState(StatefulFragment.ViewState.NOCONTENT);
                }
                // The shared items list is handed to the adapter here, which is the same list that
                // loadAlbums returned.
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

        }.execute(new Void[0]);
    }

    @Override
    protected View createEmptyView() {
        return View.inflate(getActivity(), R.layout.view_no_content_collection,null);
    }

    @Override
    public ShowItemAdapter createAdapter() {
        // The adapter is both stored in the inherited field and returned, so the load callbacks
        // above can reach it through adapter.
        adapter = new ShowItemAdapter(getActivity(), recyclerView, layoutManager, new ArrayList<IDataForItemShow>(), 3);
        return adapter;
    }

}
