/*
 * Shows an album's tracks as a one-column vertical TV list that pages down and up through the
 * album, starting at the page that holds the album's last played track when play history has one.
 * loadData calls loadHistory, which reads history on a background task and then picks
 * loadLastPlayTrack or loadNextTracks. Those methods and loadPreTracks fetch pages through
 * XimalayaApi and feed TrackListAdapter. nextPage and prePage hold the next page to fetch below
 * and above, with -1 meaning none; currentTrack is shared by the history lookup, the player
 * listener and highlighting. The fetches use the list and adapter that initData builds, so they
 * rely on initData having run first.
 */
package com.ximalaya.ting.android.tv.album;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.adapter.TrackListAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tvframe.widget.decoration.SpaceItemDecoration;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumPlaybackFragment extends BaseTvFragment {

    private TvRecyclerView recyclerView;
    private TvGridLayoutManager layoutManager;
    /**
     * Set through setSlideListener. It receives an int whenever focus leaves the list at an edge
     * or more tracks are requested, and every call site checks it for null first.
     */
    public FragmentTabAdapter.PageSelectListener callback;
    private TrackListAdapter adapter;
    /**
     * Page that loadNextTracks fetches next, starting at 1. It becomes -1 once the album's last
     * page is loaded, and then loadNextTracks returns at once.
     */
    private int nextPage = 1;
    /**
     * Page above the loaded tracks that loadPreTracks fetches. A value of 0 or below means there
     * is nothing above.
     */
    private int prePage = -1;
    /**
     * Track to highlight. hasAlbumTrack sets it from history and onSoundSwitch sets it from the
     * player; loadLastPlayTrack and handlePreTracks dereference it.
     */
    private Track currentTrack;
    private long albumId;
    private XmPlayerManager player;
    /**
     * Item that had focus when focus left the list to the right, so requestFocusOnList can return
     * to it. It is cleared when focus leaves at the top.
     */
    private View focusedView;
    /**
     * Blocks onRefresh from starting a second loadPreTracks. It is reset on error, and on success
     * only while pages remain above.
     */
    private boolean isRefreshing = false;
    /**
     * Index of the last played track inside the page from loadLastPlayTrack, or -1 when that page
     * does not hold it.
     */
    private int focusPosition;
    private Handler handler;
    /**
     * Focuses the list's first child. It checks for the child first because the list may still be
     * empty when it runs.
     */
    private Runnable focusRunnable;

    @Override
    public int getLayoutId() {
        return R.layout.fra_album_list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadData() {
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        // Without arguments, albumId keeps its default of 0.
        Bundle bundle = getArguments();
        if (bundle != null) {
            albumId = bundle.getLong("album_id");
        }
        initView();
        player = XmPlayerManager.getInstance(appContext);
        // Lets player track switches move the highlight. onDestroy removes this listener again.
        player.addPlayerStatusListener(playerListener);
        handler = new Handler();
        focusRunnable = new Runnable() {
            @Override
            public void run() {
                if (recyclerView.getChildAt(0) != null){
                    recyclerView.getChildAt(0).requestFocus();
                }
            }
        };
    }

    private PlayerStatusListener playerListener = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
        }

        @Override
        public void onPlayPause() {
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            if (newModel instanceof Track){
                if (newModel != null){
                    currentTrack = (Track) newModel;
                    refreshPlayingTrack(currentTrack.getDataId());
                }
            }
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }

        @Override
        public void onBufferingUpdate(int percent) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {

        }

        @Override
        public boolean onError(XmPlayerException e) {
            // Reports the error as not handled here.
            return false;
        }

        @Override
        public void onSoundCompleted() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener added in initData and drops any pending focus post, so neither
        // fires after destroy.
        player.removePlayerStatusListener(playerListener);
        if (handler != null) {
            handler.removeCallbacks(focusRunnable);
        }
    }

    public void initView() {
        recyclerView = (TvRecyclerView) findView(R.id.ry_album_list);
        recyclerView.addItemDecoration(new SpaceItemDecoration(10, 10));
        // The list itself takes no focus, so D-pad focus lands on its items.
        recyclerView.setFocusable(false);
        // No animator, so prepending a page with notifyItemRangeInserted or rebinding a highlight
        // does not animate.
        recyclerView.setItemAnimator(null);
        layoutManager = new TvGridLayoutManager(getActivity(), 1);
        layoutManager.setOrientation(TvGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemOffsets(5, 5);

        recyclerView.setOnLoadMoreListener(new TvRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (callback != null){
                    callback.onPageSelected(5);
                }
                loadNextTracks();
            }
        });

        recyclerView.setOnRefreshListener(new TvRecyclerView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The flag is set after the call, so a second refresh event during a load is
                // ignored.
                if(!isRefreshing){
                    loadPreTracks();
                    isRefreshing = true;
                }
            }
        });

        recyclerView.setOnDownOutListener(new TvRecyclerView.OnDownOutListener() {
            @Override
            public void onDownOut(View view) {
                if (callback != null){
                    callback.onPageSelected(4);
                }
            }
        });

        recyclerView.setOnUpToOutTopListener(new TvRecyclerView.OnUpToOutTopListener() {
            @Override
            public void onUpToOutTop(View view) {
                if (callback != null){
                    // Clearing the saved view makes the next requestFocusOnList go to the first
                    // child.
                    focusedView = null;
                    callback.onPageSelected(2);
                }
            }
        });

        recyclerView.setOnLeftOutListener(new TvRecyclerView.OnLeftOutListener() {
            @Override
            public void onLeftOut() {
                if (callback != null){
                    callback.onPageSelected(1);
                }
            }
        });

        recyclerView.setOnRightOutListener(new TvRecyclerView.OnRightOutListener() {
            @Override
            public void onRightOut(View view) {
                if (callback != null){
                    // Saves the item focus left from, so returning to the list restores it.
                    focusedView = view;
                    callback.onPageSelected(3);
                }
            }
        });

        // The adapter starts empty and is filled by the page loads. It gets 2 as its last
        // argument, where AlbumTrackListFragment passes 1.
        adapter = new TrackListAdapter(getActivity(), layoutManager, new ArrayList<Track>(), 2);
        recyclerView.setAdapter(adapter);
    }

    public void requestFocusOnList() {
        // Does nothing while the list has no children.
        if (recyclerView != null && recyclerView.getChildCount() > 0){
            if (focusedView != null){
                focusedView.requestFocus();
            } else {
                recyclerView.getChildAt(0).requestFocus();
            }
        }
    }

    public void setSlideListener(FragmentTabAdapter.PageSelectListener listener) {
        callback = listener;
    }

    public static AlbumPlaybackFragment newInstance(long albumId){
        AlbumPlaybackFragment fragment = new AlbumPlaybackFragment();
        Bundle args = new Bundle();
        // Stored under the same "album_id" key that initData reads back.
        args.putLong("album_id", albumId);
        fragment.setArguments(args);
        return fragment;
    }

    public void refreshPlayingTrack(long dataId){
        adapter.selectByDataId(dataId);
    }

    /**
     * Fetches the page above the loaded tracks. For example, with prePage 3 it requests page 3; on
     * success setPrePage(3) makes prePage 2 and refresh stays enabled. With prePage 1, setPrePage
     * gives -1 and refresh upward is switched off.
     */
    private void loadPreTracks() {
        // No page above: turn off refresh upward and stop without a request.
        if (prePage <= 0) {
            recyclerView.setIsUpCanRefresh(false);
            return;
        }
        setViewState(ViewState.LOADING);
        Map<String, String> preDownloadMap = new HashMap<>();
        preDownloadMap.put("album_id", "" + albumId);
        preDownloadMap.put("page", "" + prePage);
        Log.e("loadPreTrack", "loadPreTrack");
        XimalayaApi.getAlbumTracks(preDownloadMap, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handlePreTracks((TrackList) o);
            }

            @Override
            public void onError(int code, String message) {
                // Re-enables refresh upward so the user can retry the same prePage.
                isRefreshing = false;
                setViewState(ViewState.OK);
                recyclerView.setIsUpCanRefresh(true);
            }

            public void handlePreTracks(TrackList trackList) {
                Log.e("albumListFragment_load", "loadPreTrack" + trackList.getCurrentPage());
                setViewState(ViewState.OK);
                if (!isActive() || trackList == null || trackList.getTracks() == null) {
                    return;
                }
                // The new tracks are reported as inserted at position 0. Selecting position n, the
                // page size, keeps the selection on the item that was first before: after 20
                // tracks are inserted, that item sits at 20.
                adapter.replaceTracksFromFirst(trackList, currentTrack.getDataId());
                adapter.notifyItemRangeInserted(0, trackList.getTracks().size());
                recyclerView.setSelectedPosition(trackList.getTracks().size());
                // Steps prePage one page further up, or to -1 when page 1 has just been loaded.
                setPrePage(prePage);
                if (prePage == -1) {
                    recyclerView.setIsUpCanRefresh(false);
                } else {
                    isRefreshing = false;
                    recyclerView.setIsUpCanRefresh(true);
                }

            }
        });
    }

    /**
     * Example: with totalPage 3 and nextPage 2, the page is loaded and 3 > 2, so setNextPage gives
     * 3. On the next call 3 > 3 fails and nextPage becomes -1.
     */
    private void loadNextTracks() {
        if (nextPage == -1) return;
        setViewState(ViewState.LOADING);
        Map<String, String> nextDownloadMap = new HashMap<>();
        nextDownloadMap.put("page", nextPage + "");
        nextDownloadMap.put("album_id", albumId + "");
        XimalayaApi.getAlbumTracks(nextDownloadMap, new ResultCallback() {
            @Override
            public void onSuccess(Object o) {
                handleNextTracks((TrackList) o);
            }

            @Override
            public void onError(int code, String message) {
                // The view returns to OK and loading more is re-enabled, so the same page can be
                // retried.
                setViewState(ViewState.OK);
                recyclerView.setIsDownCanLoadmore(true);
            }

            public void handleNextTracks(TrackList trackList) {
                if (!isActive()) return;
                setViewState(ViewState.OK);
                if (trackList == null || trackList.getTracks() == null || trackList.getTracks().isEmpty() || trackList.getTracks().size() < 0)
                    return;
                // Page 1 is being added, so nothing exists above it.
                if (nextPage == 1){
                    recyclerView.setIsUpCanRefresh(false);
                }
                if (trackList.getTotalPage() > nextPage){
                    setNextPage(nextPage);
                } else {
                    nextPage = -1;
                }
                adapter.updateTracks(trackList);
                // When a current track is known, the adapter highlights it; otherwise the whole
                // list is rebound.
                if (currentTrack != null) {
                    adapter.selectByDataId(currentTrack.getDataId());
                } else {
                    adapter.notifyDataSetChanged();
                }
                recyclerView.setIsDownCanLoadmore(true);
            }
        });
    }

    // Resumes from the last played track of this album if the play history has one,
    // otherwise loads the album from its first page.
    private void loadHistory() {

        new BackgroundTask<Void, Void, List<HistoryModel>>() {

            @Override
            protected List<HistoryModel> doInBackground(Void... voids) {
                // History is read off the main thread. It is null when no app context exists.
                return FrameworkContext.getAppContext() != null ? HistoryCache.getInstance(FrameworkContext.getAppContext()).getHistories() : null;
            }

            @Override
            protected void onPostExecute(List<HistoryModel> histories) {
                super.onPostExecute(histories);
                // hasAlbumTrack runs only after the list checks pass, and it sets currentTrack,
                // which loadLastPlayTrack needs.
                if (histories != null && !histories.isEmpty() && hasAlbumTrack(histories)) {
                    loadLastPlayTrack();
                } else {
                    loadNextTracks();
                }
            }
        }.execute();
    }

    private void loadLastPlayTrack() {
        setViewState(ViewState.LOADING);
        Map<String, String> lastMap = new HashMap<>();
        // The request is built from currentTrack. Album and announcer ids are sent as an empty
        // string when the track lacks them.
        lastMap.put("album_id", currentTrack.getAlbum() == null ? "" : currentTrack.getAlbum().getAlbumId() + "");
        lastMap.put("pid", currentTrack.getAnnouncer() == null ? "" : currentTrack.getAnnouncer().getAnnouncerId() + "");
        lastMap.put("track_id", currentTrack.getDataId() + "");
        XimalayaApi.getLastPlayTracks(lastMap, new ResultCallback() {

            @Override
            public void onSuccess(Object o) {
                handleLastPlayTrackList((LastPlayTrackList) o);
            }

            @Override
            public void onError(int code, String message) {
                // Falls back to the album's first page, as when the history holds no track of it.
                loadNextTracks();
            }

            public void handleLastPlayTrackList(LastPlayTrackList lastPlayTrackList) {
                if (!isActive() || lastPlayTrackList == null || lastPlayTrackList.getTracks() == null) {
                    return;
                }
                setViewState(ViewState.OK);
                // Example: page 4 of 10 gives nextPage 5, and setPrePage(4) below gives prePage 3,
                // so paging can continue both ways from the resumed page.
                if (lastPlayTrackList.getTotalPage() > lastPlayTrackList.getPageid()) {
                    setNextPage(lastPlayTrackList.getPageid());
                } else {
                    nextPage = -1;
                }
                if (lastPlayTrackList.getPageid() == 1) {
                    recyclerView.setIsUpCanRefresh(false);
                }
                // Finds where the current track sits in the returned page by data id.
                int focusPosition = -1;
                for (int i = 0; i < lastPlayTrackList.getTracks().size(); i++){
                    if (currentTrack.getDataId() == lastPlayTrackList.getTracks().get(i).getDataId()){
                        focusPosition = i;
                        break;
                    }
                }
                AlbumPlaybackFragment.this.focusPosition = focusPosition;
                setPrePage(lastPlayTrackList.getPageid());
                adapter.updateTracks(lastPlayTrackList);
                adapter.selectByDataId(currentTrack.getDataId());
                if (focusPosition != -1) {
                    recyclerView.scrollToPosition(focusPosition);
                }
                // Give the list time to lay out before focusing its first child
                if (handler != null){
                    handler.removeCallbacks(focusRunnable);
                    handler.postDelayed(focusRunnable, 100);
                }
            }
        });
    }

    /**
     * Scans the history in list order and takes the first entry whose track belongs to this album.
     * It stores that track in currentTrack and returns whether one was found; null entries and
     * tracks without an album are skipped.
     */
    private boolean hasAlbumTrack(List<HistoryModel> histories) {
        boolean in = false;
        if (histories != null && histories.size() > 0) {
            int size = histories.size();
            for (int i = 0; i != size; i++) {
                if (histories.get(i) != null && histories.get(i).getTrack() != null
                        && histories.get(i).getTrack().getAlbum() != null
                        && albumId == histories.get(i).getTrack().getAlbum().getAlbumId()) {
                    in = true;
                    currentTrack = histories.get(i).getTrack();
                    break;
                }
            }
        }
        return in;
    }

    /**
     * Example: page 2 gives 3. A page of 0 or below gives -1, which stops paging down.
     */
    private void setNextPage(int pageId) {
        if (pageId > 0) {
            nextPage = pageId + 1;
        } else {
            nextPage = -1;
        }
    }

    /**
     * Example: page 4 gives 3. Page 1 or below gives -1, which stops paging up.
     */
    private void setPrePage(int pageId) {
        if (pageId > 1) {
            prePage = pageId - 1;
        } else {
            prePage = -1;
        }
    }

}
