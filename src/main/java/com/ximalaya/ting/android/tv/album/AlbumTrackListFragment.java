/*
 * Shows an album's tracks in the same one-column TV list as AlbumPlaybackFragment. When play
 * history holds a track of this album, the list first shows that one track alone and then fills
 * the rest from page 1 of the album. loadHistory runs from loadData and again on every play start
 * and pause reported by the player. It picks loadLastPlayTrack when history has a track of the
 * album and loadNextTracks otherwise. Paging state lives in nextPage and prePage as in the
 * playback fragment. Fetch errors here put the view in the NETWOEKERROR state.
 */
package com.ximalaya.ting.android.tv.album;

import android.os.Bundle;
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
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumTrackListFragment extends BaseTvFragment {

    private TvRecyclerView recyclerView;
    private TvGridLayoutManager layoutManager;
    /**
     * Set through setSlideListener. It receives an int when focus leaves the list at an edge or
     * more tracks are requested, and each call checks it for null.
     */
    public FragmentTabAdapter.PageSelectListener callback;
    private TrackListAdapter adapter;
    /**
     * Page that loadNextTracks fetches next. It becomes -1 after the last page, and
     * handleLastPlayTrackList resets it to 1.
     */
    private int nextPage = 1;
    /**
     * Page above the loaded tracks for loadPreTracks. A value of 0 or below means none.
     */
    private int prePage = -1;
    /**
     * Last played track of this album, set by hasAlbumTrack. The handlers dereference it to
     * highlight and locate that track.
     */
    private Track currentTrack;
    private long albumId;
    private XmPlayerManager player;
    /**
     * Item focus left from on the right side, so requestFocusOnList can return to it.
     */
    private View focusedView;
    /**
     * Keeps onRefresh from starting overlapping loadPreTracks calls.
     */
    private boolean isRefreshing = false;

    @Override
    public int getLayoutId() {
        return R.layout.fra_album_list;
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void loadData() {
        //refresh currentTrack
        loadHistory();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, albumId stays 0.
            albumId = bundle.getLong("album_id");
        }
        initView();
        player = XmPlayerManager.getInstance(appContext);
        // Play start and pause events call loadHistory, so the list is rebuilt around whatever
        // history holds at that moment.
        player.addPlayerStatusListener(playerListener);
    }

    private PlayerStatusListener playerListener = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
            loadHistory();
        }

        @Override
        public void onPlayPause() {
            loadHistory();
        }

        @Override
        public void onPlayStop() {

        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {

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
            return false;
        }

        @Override
        public void onSoundCompleted() {

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener so player events stop reaching this fragment after destroy.
        player.removePlayerStatusListener(playerListener);
    }

    public void initView() {
        recyclerView = (TvRecyclerView) findView(R.id.ry_album_list);
        // The list takes no focus itself, so D-pad focus goes to its items.
        recyclerView.setFocusable(false);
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
                // The flag is set only after the call, so repeated refresh events during a load
                // are ignored.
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

        // The adapter starts empty. It gets 1 as its last argument, where the playback fragment
        // passes 2.
        adapter = new TrackListAdapter(getActivity(), layoutManager, new ArrayList<Track>(), 1);
        recyclerView.setAdapter(adapter);
    }

    public void requestFocusOnList() {
        // Nothing happens while the list has no children.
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

    private void loadPreTracks() {
        // No page above, so refresh upward is turned off and no request is made.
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
                isRefreshing = false;
                setViewState(ViewState.OK);
                recyclerView.setIsUpCanRefresh(true);
            }

            public void handlePreTracks(TrackList trackList) {
                setViewState(ViewState.OK);
                if (!isActive() || trackList == null || trackList.getTracks() == null) {
                    return;
                }
                // n tracks are reported as inserted at 0, and selecting position n keeps the
                // selection on the item that was first before.
                adapter.replaceTracksFromFirst(trackList, currentTrack.getDataId());
                adapter.notifyItemRangeInserted(0, trackList.getTracks().size());
                recyclerView.setSelectedPosition(trackList.getTracks().size());
                // Moves prePage one page further up; after page 1 it becomes -1 and refresh upward
                // stops.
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
                // The error state is shown and loading more stays enabled, so a later load-more
                // retries the same page.
                setViewState(ViewState.NETWOEKERROR);
                recyclerView.setIsDownCanLoadmore(true);
            }

            public void handleNextTracks(TrackList trackList) {
                if (!isActive()) return;
                setViewState(ViewState.OK);
                if (trackList == null || trackList.getTracks() == null || trackList.getTracks().isEmpty() || trackList.getTracks().size() < 0)
                    return;
                // Loading page 1 means nothing lies above, so refresh upward is turned off.
                if (nextPage == 1){
                    recyclerView.setIsUpCanRefresh(false);
                }
                // Example: with totalPage 5 and nextPage 1, setNextPage(1) makes nextPage 2. When
                // totalPage is not above nextPage, nextPage becomes -1.
                if (trackList.getTotalPage() > nextPage){
                    setNextPage(nextPage);
                } else {
                    nextPage = -1;
                }
                adapter.updateTracks(trackList);
                adapter.notifyDataSetChanged();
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
                // History is read on a background thread. It is null when the app context is
                // missing.
                return FrameworkContext.getAppContext() != null ? HistoryCache.getInstance(FrameworkContext.getAppContext()).getHistories() : null;
            }

            @Override
            protected void onPostExecute(List<HistoryModel> histories) {
                super.onPostExecute(histories);
                // hasAlbumTrack must run before loadLastPlayTrack, because it sets the
                // currentTrack that the request is built from.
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
        // Album and announcer ids fall back to an empty string when currentTrack lacks them.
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
                // Unlike the playback fragment, no fallback load follows. The list keeps whatever
                // it held before.
                setViewState(ViewState.NETWOEKERROR);
            }

            public void handleLastPlayTrackList(LastPlayTrackList lastPlayTrackList) {
                if (!isActive() || lastPlayTrackList == null || lastPlayTrackList.getTracks() == null) {
                    return;
                }
                setViewState(ViewState.OK);
                // Refresh upward is always off here, because the list is rebuilt from page 1
                // below.
                recyclerView.setIsUpCanRefresh(false);
                int focusPosition = -1;
                for (int i = 0; i < lastPlayTrackList.getTracks().size(); i++){
                    if (currentTrack.getDataId() == lastPlayTrackList.getTracks().get(i).getDataId()){
                        focusPosition = i;
                        break;
                    }
                }
                // If the returned page does not contain the last played track, the list is left as
                // it was and no page 1 load starts.
                if (focusPosition < 0){
                    return;
                }
                // Only the last played track is shown first, the rest of the album follows from page 1
                LastPlayTrackList singleTrackList = new LastPlayTrackList();
                ArrayList<Track> tracks = new ArrayList<>();
                tracks.add(lastPlayTrackList.getTracks().get(focusPosition));
                singleTrackList.setTracks(tracks);
                // The single-track list copies the page id, category and tag from the full page,
                // so only its track list differs.
                singleTrackList.setPageid(lastPlayTrackList.getPageid());
                singleTrackList.setCategoryId(lastPlayTrackList.getCategoryId());
                singleTrackList.setTagname(lastPlayTrackList.getTagname());
                adapter.clearTracks();
                // Old rows are cleared from both adapter and view. focusedView is nulled because
                // the view it pointed to is gone.
                recyclerView.removeAllViews();
                focusedView = null;
                // The single track is placed only when the player's current model is a Track with
                // an album. Otherwise the list stays empty until page 1 arrives.
                if (player.getCurrentModel() instanceof Track) {
                    Track track = (Track) player.getCurrentModel();
                    if (track != null && track.getAlbum() != null) {
                        boolean isCurrentAlbum = track.getAlbum().getAlbumId() == albumId;
                        if (!isCurrentAlbum || !player.isPlaying()){
                            adapter.updateTracksAtPosition(singleTrackList, focusPosition + 1, currentTrack.getDataId());
                        } else {
                            adapter.updateTracksAtPosition(singleTrackList, focusPosition + 1, currentTrack.getDataId());
                        }
                    }
                }
                // Restarting at page 1 makes loadNextTracks fetch the album from its start.
                // handleNextTracks then sees page 1 and keeps refresh upward off.
                nextPage = 1;
                loadNextTracks();
            }
        });
    }

    /**
     * Scans the history in order and takes the first entry whose track's album id equals albumId.
     * It stores that track in currentTrack and returns true; null entries and tracks without an
     * album are skipped.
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
     * Example: page 3 gives 4. A page of 0 or below gives -1, which ends paging down.
     */
    private void setNextPage(int pageId) {
        if (pageId > 0) {
            nextPage = pageId + 1;
        } else {
            nextPage = -1;
        }
    }

    /**
     * Example: page 3 gives 2. Page 1 or below gives -1, which ends paging up.
     */
    private void setPrePage(int pageId) {
        if (pageId > 1) {
            prePage = pageId - 1;
        } else {
            prePage = -1;
        }
    }

}
