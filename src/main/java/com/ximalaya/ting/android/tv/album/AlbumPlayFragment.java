/*
 * Drives a TV playback screen for one album: it shows the cover, title and current track, mirrors
 * the shared player's state, and lets the remote control play, pause, skip, seek, change play mode
 * and open a track list. After initData wires the views and registers playerCallback, loadData
 * reads play history on a background task. It then either resumes from the album's last played
 * track or plays page one of the album, while the album details load separately. Player events
 * update the play button, the progress bars and a loading strip that stays up for at least 600 ms.
 * Focus moves between the controls through the out-listener callbacks, which use direction codes.
 */
package com.ximalaya.ting.android.tv.album;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.framework.util.ClickDebouncer;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.framework.util.ImageBlur;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.PlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.view.TvImageViewRes;
import com.ximalaya.ting.android.tvframe.view.TvSeekBar;
import com.ximalaya.ting.android.tvframe.view.TvTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment for the album play screen; it takes key-out events from the image buttons and from both
 * seek bars to route remote-control focus.
 */
public class AlbumPlayFragment extends BaseTvFragment implements
        TvImageViewRes.OnTvImageViewResOutListener,
        TvSeekBar.OnOutViewListener {


    /**
     * Album shown by this screen; 0 after initData only if both the argument and the current
     * track's album give 0.
     */
    private long albumId;
    private XmPlayerManager playerManager;
    /**
     * Shared play queue: it is filled either from the last-play response or from page one of the
     * album, then handed to playerManager.playList.
     */
    private CommonTrackList trackList;
    private Album album;
    /**
     * Track to resume or highlight, set from the history match and refreshed on every
     * onSoundSwitch; loadLastPlayTrack reads it, so it must be set first.
     */
    private Track currentTrack;

    private ImageView albumBgImage;
    private RoundedImageView albumCoverImage;
    private TextView trackNameText;
    private TextView albumNameText;
    private TvTextView checkAlbumView;
    private TvImageViewRes playView;
    private TvImageViewRes preView;
    private TvImageViewRes nextView;
    private TvImageViewRes listView;
    private TvImageViewRes playModeView;
    private TvSeekBar seekBar;
    /**
     * Twin of seekBar that takes focus in its place and handles remote seeking in 1% steps; only
     * one of the two is visible at a time.
     */
    private TvSeekBar secondarySeekBar;
    private RelativeLayout trackListLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView trackListTitle;
    private ImageView playLoadingImage;
    private ImageView playLoadingImage2;
    private TextView loadingText;
    private AlbumPlaybackFragment trackListFragment;
    private TranslateAnimation loadingAnimation;
    /**
     * Posted through handler so the loading strip can be hidden later, keeping it on screen for at
     * least 600 ms.
     */
    private Runnable hideLoadingRunnable;
    private Handler handler ;

    /**
     * Builds the fragment with the album id under "album_id"; passing 0 makes initData fall back
     * to the album of the track now in the player.
     */
    public static AlbumPlayFragment newInstance(long albumId){
        AlbumPlayFragment fragment = new AlbumPlayFragment();
        Bundle bundle = new Bundle();
        bundle.putLong("album_id",albumId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing key gives 0L, which triggers the fallback below.
            albumId = bundle.getLong("album_id", 0L);
        }

        playerManager = XmPlayerManager.getInstance(appContext);
        if (albumId == 0){
            // Fallback casts the player's current model to Track, so it relies on a track being
            // loaded when no album id was passed.
            albumId = ((Track)playerManager.getCurrentModel()).getAlbum().getAlbumId();
        }

        trackList = CommonTrackList.newInstance();
        // Registered here and removed in onDestroyView, so player events reach this fragment only
        // while its views exist.
        playerManager.addPlayerStatusListener(playerCallback);

        // 获取控件
        albumCoverImage = (RoundedImageView) findView(R.id.iv_album_play);
        albumBgImage = (ImageView) findView(R.id.iv_album_bg);
        // Sets a placeholder backdrop, the gradient blurred at radius 40, until refreshAlbumInfo
        // replaces it with the blurred album cover.
        Drawable drawable = getResources().getDrawable(R.drawable.bg_main_gradient);
        if (drawable != null){
            Bitmap bitmap = ImageBlur.blur(getActivity(), DrawableUtil.toBitmap(drawable), 40);
            albumBgImage.setImageBitmap(bitmap);
        }
        trackNameText = (TextView) findView(R.id.tv_track_name);
        albumNameText = (TextView) findView(R.id.tv_album_name);
        checkAlbumView = (TvTextView) findView(R.id.tv_check_album);
        checkAlbumView.setTvTextViewOnOutListener(new TvTextView.OnOutListener() {
            @Override
            public void onOut(int direction, int id) {
                switch (direction){
                    // Direction 3 out of the album-detail button moves focus into the track list,
                    // but only if the list fragment has been created by toggleTrackList.
                    case 3:
                        if (trackListFragment != null){
                            trackListFragment.requestFocusOnList();
                        }

                        break;
                    // Direction 4 goes to whichever seek bar is visible; seekBar is tried first
                    // because the two bars swap visibility on focus.
                    case 4:
                        if (seekBar != null && seekBar.getVisibility() == View.VISIBLE){
                            seekBar.requestFocus();
                        }else {
                            if (secondarySeekBar.getVisibility() == View.VISIBLE){
                                secondarySeekBar.requestFocus();
                            }
                        }
                    break;
                }
            }
        });

        checkAlbumView.setOnClickListener(this);

        playView = (TvImageViewRes) findView(R.id.iv_play);
        playView.setOnTvImageOutListener(this);
        preView = (TvImageViewRes) findView(R.id.iv_pre);
        preView.setOnTvImageOutListener(this);
        nextView = (TvImageViewRes) findView(R.id.iv_next);
        nextView.setOnTvImageOutListener(this);
        listView = (TvImageViewRes) findView(R.id.iv_list);
        listView.setOnTvImageOutListener(this);
        playModeView = (TvImageViewRes) findView(R.id.iv_collection);


        playModeView.setOnClickListener(this);
        playModeView.setOnTvImageOutListener(this);
        seekBar = (TvSeekBar) findView(R.id.seekbar);
        secondarySeekBar = (TvSeekBar) findView(R.id.seekbar2);
        secondarySeekBar.setOnOutViewListener(this);
        seekBar.setOnOutViewListener(this);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // The seek is applied once, on release; progress is in the same millisecond scale that
            // updateProgress sets from onPlayProgress.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                XmPlayerManager.getInstance(getActivity()).seekTo(seekBar.getProgress());
            }
        });

        // Remote-control seeking on the secondary bar: state 3 steps forward and state 1 steps
        // back by one hundredth of the maximum. With a 240000 ms track the step is 2400 ms, so
        // 60000 becomes 62400 and the player seeks there. A maximum under 100 gives a step of 0.
        secondarySeekBar.setOnSeekListner(new TvSeekBar.OnSeekListener() {
            @Override
            public void onSeek(int seekFocusState) {
                if (seekFocusState == 3){
                    int progress = secondarySeekBar.getProgress();
                    int max = secondarySeekBar.getMax();
                    secondarySeekBar.setProgress(progress + max/100);
                    XmPlayerManager.getInstance(getActivity()).seekTo(secondarySeekBar.getProgress());
                }else if (seekFocusState == 1){
                    int progress = secondarySeekBar.getProgress();
                    int max = secondarySeekBar.getMax();
                    secondarySeekBar.setProgress(progress - max/100);
                    XmPlayerManager.getInstance(getActivity()).seekTo(secondarySeekBar.getProgress());
                }
            }
        });

        // When seekBar gains focus it hides itself and hands focus to secondarySeekBar, so key
        // seeking always runs through the secondary bar's OnSeekListener.
        seekBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    seekBar.setVisibility(View.GONE);
                    secondarySeekBar.setVisibility(View.VISIBLE);
                    secondarySeekBar.requestFocus();
                }
            }
        });
        // The reverse swap: once the secondary bar loses focus, seekBar is shown again and the
        // secondary becomes INVISIBLE rather than GONE.
        secondarySeekBar.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    seekBar.setVisibility(View.VISIBLE);
                    secondarySeekBar.setVisibility(View.INVISIBLE);
                }
            }
        });
        trackListLayout = (RelativeLayout) findView(R.id.rl_album_list);
        startTimeText = (TextView) findView(R.id.tv_start_time);
        endTimeText = (TextView) findView(R.id.tv_end_time);

        playView.setOnClickListener(this);
        nextView.setOnClickListener(this);
        preView.setOnClickListener(this);
        listView.setOnClickListener(this);
        checkAlbumView.setOnClickListener(this);

        playLoadingImage = (ImageView) findView(R.id.play_loading);

        // The loading strip starts 53dp to the left and is 53dp wider than the screen. As
        // showLoading slides it right by 53dp and repeats, it still covers the whole screen width
        // at every step.
        int dp53 = DisplayUtil.dipToPx(appContext,53);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)playLoadingImage.getLayoutParams();
        layoutParams.leftMargin = -dp53;
        layoutParams.width = dp53 + DisplayUtil.getScreenWidth(appContext);
        playLoadingImage2 = (ImageView) findView(R.id.play_loading2);
        loadingText = (TextView) findView(R.id.tv_loading);
        trackListTitle = (TextView) findView(R.id.tv_list_title);

        // Play gets the first focus, so the first OK press on the remote toggles playback.
        playView.requestFocus();
        handler = new Handler();
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        };
        // Sets the play-mode icon from the player's current mode: list maps to 3 (repeat icon),
        // random to 2 (shuffle) and single loop to 1 (loop); any other mode leaves the icon
        // unchanged.
        if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST){
            updatePlayModeIcon(3);
        }else if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_RANDOM){
            updatePlayModeIcon(2);
        }else if(playerManager.getPlayMode() == PlayMode.PLAY_MODEL_SINGLE_LOOP){
            updatePlayModeIcon(1);
        }

    }

    /**
     * Stops the strip animation and hides the strip and its text; the null checks let onDestroy
     * call it even if initData never ran.
     */
    public void hideLoading(){
        if (playLoadingImage != null && playLoadingImage2 != null){
            loadingText.setVisibility(View.INVISIBLE);

            playLoadingImage.clearAnimation();
            playLoadingImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Time the strip last appeared; the player callbacks compare against it to keep the strip up
     * for at least 600 ms.
     */
    private long loadingStartTime ;
    /**
     * Shows the strip and restarts its animation. The 1000 ms, infinite, linear 53dp slide is
     * built once and reused, and clearAnimation first makes repeated clicks restart it from the
     * start.
     */
    public void showLoading(){
        loadingText.setVisibility(View.VISIBLE);
        loadingStartTime =  System.currentTimeMillis();
        playLoadingImage.setVisibility(View.VISIBLE);

        int dp53 = DisplayUtil.dipToPx(appContext,53);
        if (loadingAnimation == null) {
            loadingAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0,
                    Animation.ABSOLUTE, dp53,
                    Animation.ABSOLUTE,0,
                    Animation.ABSOLUTE,0);

            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setStartTime(0);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        playLoadingImage.clearAnimation();
        playLoadingImage.startAnimation(loadingAnimation);
    }

    /**
     * Does nothing until loadAlbumDetail has stored an album. It then sets the cover image and
     * title and loads the large cover a second time to blur it at radius 30 into the backdrop.
     */
    public void refreshAlbumInfo(){
        if (album != null){
            ImageManager.getInstance(appContext).displayImage(albumCoverImage,album.getCoverUrlLarge(),R.drawable.bg_album_cover);
            albumNameText.setText(album.getAlbumTitle());
            ImageManager.getInstance(appContext).loadImage(album.getCoverUrlLarge(), new ImageManager.LoadCallback() {
                @Override
                public void onImageLoaded(String url, Bitmap bitmap) {
                    Bitmap bgBitmap = ImageBlur.blur(getActivity(), bitmap, 30);
                    albumBgImage.setImageBitmap(bgBitmap);
                }
            });
        }
    }


    /**
     * 更新播放按钮
     */
    private void updatePlayButton(boolean isPlay) {
        if(isPlay){
            // 更改播放按钮图标为暂停图标
            if (playView.isFocused()){
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext,R.drawable.icon_playbar_pause_focus,"#FFDF00");
                playView.setImageDrawable(drawable);
            }else {
                playView.setImageDrawable(getResources().getDrawable(R.drawable.icon_playbar_pause_normal));
            }
            playView.setFocusRes(R.drawable.icon_playbar_pause_focus);
            playView.setUnfocusRes(R.drawable.icon_playbar_pause_normal);
        }
        else{
            if (playView.isFocused()){
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext,R.drawable.icon_playbar_play_focus,"#FFDF00");
                playView.setImageDrawable(drawable);
            }else {
                playView.setImageDrawable(getResources().getDrawable(R.drawable.icon_playbar_play_normal));
            }
            playView.setFocusRes(R.drawable.icon_playbar_play_focus);
            playView.setUnfocusRes(R.drawable.icon_playbar_play_normal);
        }
    }

    /**
     * Mode 1 shows the loop icon, 2 the shuffle icon and 3 the repeat icon, tinted in the same way
     * as the play button when focused; other values change nothing.
     */
    private void updatePlayModeIcon( int mode) {
        if (mode == 1){
            if (playModeView.isFocused()){
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext,R.drawable.icon_playbar_loop_focus,"#FFDF00");
                playModeView.setImageDrawable(drawable);
            }else {
                playModeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_playbar_loop_normal));
            }
            playModeView.setFocusRes(R.drawable.icon_playbar_loop_focus);
            playModeView.setUnfocusRes(R.drawable.icon_playbar_loop_normal);
        }else if (mode == 2){
            if (playModeView.isFocused()){
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext,R.drawable.icon_playbar_shuffle_focus,"#FFDF00");
                playModeView.setImageDrawable(drawable);
            }else {
                playModeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_playbar_shuffle_normal));
            }
            playModeView.setFocusRes(R.drawable.icon_playbar_shuffle_focus);
            playModeView.setUnfocusRes(R.drawable.icon_playbar_shuffle_normal);
        }else if (mode == 3){
            if (playModeView.isFocused()){
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext,R.drawable.icon_playbar_repeat_focus,"#FFDF00");
                playModeView.setImageDrawable(drawable);
            }else {
                playModeView.setImageDrawable(getResources().getDrawable(R.drawable.icon_playbar_repeat_normal));
            }
            playModeView.setFocusRes(R.drawable.icon_playbar_repeat_focus);
            playModeView.setUnfocusRes(R.drawable.icon_playbar_repeat_normal);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The player may have changed state while the fragment was hidden, so the button is synced
        // from the player and not from past callbacks.
        boolean isPlay = playerManager.isPlaybackActive();
        updatePlayButton(isPlay);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // Removes the listener before the views go away, so later player events do not touch
        // released views.
        playerManager.removePlayerStatusListener(playerCallback);
        super.onDestroyView();
    }


    private PlayerStatusListener playerCallback = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
            updatePlayButton(true);
            long elapsedTime = System.currentTimeMillis() - loadingStartTime;
            if (elapsedTime > 600){
                hideLoading();
            }else {
                if (handler != null){
                    handler.removeCallbacks(hideLoadingRunnable);
                    handler.postDelayed(hideLoadingRunnable,600 - elapsedTime);
                }
            }
        }

        @Override
        public void onPlayPause() {
            updatePlayButton(false);
            long elapsedTime = System.currentTimeMillis() - loadingStartTime;
            if (elapsedTime > 600){
                hideLoading();
            }else {
                if (handler != null){
                    handler.removeCallbacks(hideLoadingRunnable);
                    handler.postDelayed(hideLoadingRunnable,600 - elapsedTime);
                }
            }
        }

        @Override
        public void onPlayStop() {
            updatePlayButton(false);
        }

        @Override
        public void onSoundCompleted() {
            updatePlayButton(false);
        }

        @Override
        public void onSoundPrepared() {
            Log.e("","");
        }

        @Override
        public void onSoundSwitch(PlayableModel lastModel, PlayableModel currentModel) {
            // Stores the new track so later lookups use it, and resets both bars and time labels
            // to 0 until the first progress event for the new sound.
            if (currentModel instanceof Track  && currentModel != null) {
                if (trackNameText != null)
                trackNameText.setText(((Track) currentModel).getTrackTitle());
                currentTrack = (Track) currentModel;
            }
                updateProgress(0, 0);
        }

        @Override
        public void onBufferingStart() {
            seekBar.setEnabled(false);
            secondarySeekBar.setEnabled(false);
        }

        @Override
        public void onBufferingStop() {
            seekBar.setEnabled(true);
            secondarySeekBar.setEnabled(true);
        }

        @Override
        public void onBufferingUpdate(int percent) {
            // Returns early when the player is not playing; isPlayerPlaying has then already
            // filled the buffered part of both bars to their maximum.
            if (!isPlayerPlaying()) {
                return;
            }
            Track model = null;
            PlayableModel playableModel = playerManager.getCurrentModel();
            if (playableModel instanceof Track) {
                model = (Track) playableModel;
            }
            if (model != null) {
                // Buffer percent is turned into the same millisecond scale as the bar. The
                // factor 1000 treats getDuration() as seconds. For example, percent = 50 and a 240 s
                // track give 50 * 240 * 1000 / 100 = 120000.
                seekBar.setSecondaryProgress(percent * model.getDuration() * 1000 / 100);
                secondarySeekBar.setSecondaryProgress(percent * model.getDuration() * 1000 / 100);
            }
        }

        @Override
        public void onPlayProgress(int currPosition, int duration) {
            updateProgress(currPosition, duration);
        }

        @Override
        public boolean onError(XmPlayerException e) {
            long elapsedTime = System.currentTimeMillis() - loadingStartTime;
            if (elapsedTime > 600){
                hideLoading();
            }else {
                if (handler != null){
                    handler.removeCallbacks(hideLoadingRunnable);
                    handler.postDelayed(hideLoadingRunnable,600 - elapsedTime);
                }
            }
            return false;
        }
    };

    @Override
    protected View createLoadingView() {
        return null;
    }

    @Override
    protected void loadData() {
        setViewState(ViewState.OK);
        loadPlayHistory();
        loadAlbumDetail();
    }

    private void loadAlbumDetail() {
        Map<String, String> map = new HashMap<>();
        // The detail request takes the album under "ids".
        map.put("ids", albumId+"");
        XimalayaApi.getAlbumDetail(map, new ResultCallback<Album>() {
            @Override
            public void onSuccess(Album album) {
                // isActive guards each network callback, so a response that arrives after the
                // fragment has gone touches no views.
                if (!isActive())
                    return;
                if (album != null){
                    AlbumPlayFragment.this.album = album;
                    refreshAlbumInfo();
                }
            }
            @Override
            public void onError(int code, String message) {
            }
        });
    }
    /**
     * Loads only the first page of the album into the shared queue. With autoPlay it starts from
     * index 0 and shows the first track's title; an empty or null result leaves the queue and the
     * player untouched.
     */
    private void loadAlbumTracks(final boolean autoPlay) {
        Map<String, String> map = new HashMap<>();
        map.put("page", "1");
        map.put("album_id", albumId+"");
        XimalayaApi.getAlbumTracks(map, new ResultCallback<TrackList>() {
            @Override
            public void onSuccess(TrackList trackList) {
                if (!isActive())
                    return;
                if (trackList != null){
                    if (trackList.getTracks() != null && !trackList.getTracks().isEmpty() && trackList.getTracks().size()>=0){
                        AlbumPlayFragment.this.trackList.updateCommonTrackList(trackList);
                        if (autoPlay){
                            if (playerManager != null){
                                playerManager.playList(AlbumPlayFragment.this.trackList, 0);
                            }
                        }
                        if (AlbumPlayFragment.this.trackList.getTracks() != null){
                            trackNameText.setText(((Track) AlbumPlayFragment.this.trackList.getTracks().get(0)).getTrackTitle());
                        }
                    }
                }
            }
            @Override
            public void onError(int code, String message) {
                setViewState(ViewState.OK);
            }
        });
    }

    private void loadPlayHistory(){
        // Reads play history off the main thread, then picks how to start. A history entry from
        // this album resumes from that track; no history or no match plays the album from its
        // first track.
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object[] objects) {
                return loadHistoryInBackground((Void[])objects);
            }

            @Override
            protected void onPostExecute(Object result) {
                onHistoryLoaded((List<HistoryModel> ) result);
            }
            protected List<HistoryModel> loadHistoryInBackground(Void... params) {
                // Returns null when there is no application context, which onHistoryLoaded treats
                // like empty history.
                if (FrameworkContext.getAppContext() != null) {
                    return HistoryCache.getInstance(FrameworkContext.getAppContext())
                            .getHistories();
                }
                return null;
            }

            protected void onHistoryLoaded(List<HistoryModel> result) {
                super.onPostExecute(result);
                // findAlbumTrackInHistory must run before loadLastPlayTrack, because it sets the
                // currentTrack that the request is built from.
                if (result != null && !result.isEmpty() && findAlbumTrackInHistory(result)) {
                    loadLastPlayTrack();
                } else {
                    loadAlbumTracks(true);
                }
            }
        }.execute(new Void[0]);
    }

    /**
     * Requests the tracks around the last played one, keyed by album, announcer and track id; a
     * missing album or announcer is sent as an empty string.
     */
    private void loadLastPlayTrack() {
        Map<String, String> map = new HashMap<>();
        map.put("album_id", currentTrack.getAlbum() == null ? "" : currentTrack.getAlbum().getAlbumId()+"");
        map.put("pid", currentTrack.getAnnouncer() == null ? "" : currentTrack.getAnnouncer().getAnnouncerId()+"");
        map.put("track_id", currentTrack.getDataId()+"");
        XimalayaApi.getLastPlayTracks(map, new ResultCallback<LastPlayTrackList>() {
            @Override
            public void onSuccess(LastPlayTrackList lastPlayTrackList) {
                if (!isActive())
                    return;
                if (lastPlayTrackList!=null&&lastPlayTrackList.getTracks().size()>0) {
                    setViewState(ViewState.OK);
                    trackList.updateCommonTrackList(lastPlayTrackList);
                    // The queue position is found by matching data ids against currentTrack,
                    // falling back to 0. Playback is only started when that track is not already
                    // playing, so reopening the screen does not restart the sound.
                    int currIndex=findCurrentTrackIndex();
                    boolean isPlaying=PlaybackHelper.isTrackPlaying(appContext,lastPlayTrackList.getTracks().get(currIndex));
                    if (playerManager != null && !isPlaying){
                        playerManager.playList(trackList, currIndex);
                    }

                    if (trackList.getTracks() != null){
                        if (trackNameText != null)
                        trackNameText.setText(((Track) trackList.getTracks().get(currIndex)).getTrackTitle());
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                // Falls back to the album's first page, as when the history holds no track of it.
                loadAlbumTracks(true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_album_play;
    }

    /**
     * Linear search by data id over the queue; returns 0 when the queue or currentTrack is null or
     * no id matches, so callers always get a valid index for a non-empty list.
     */
    private int findCurrentTrackIndex(){
        if (trackList != null && currentTrack != null){
            for (int i=0;i<trackList.getTracks().size();i++){
                if (currentTrack.getDataId() == ((Track) trackList.getTracks().get(i)).getDataId()){
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Also has a side effect: when the player is not playing, it fills the buffered part of both
     * bars to their maximum.
     */
    private boolean isPlayerPlaying() {
        boolean isPlaying = true;
        if (!XmPlayerManager.getInstance(getActivity()).isPlaying()) {
            seekBar.setSecondaryProgress(seekBar.getMax());
            secondarySeekBar.setSecondaryProgress(secondarySeekBar.getMax());
            isPlaying = false;
        }
        return isPlaying;
    }

    /**
     * Both bars get the same maximum and progress so either can be shown; the labels divide by
     * 1000, so 95000 ms is passed to formatTime as 95 seconds.
     */
    private void updateProgress(int currPosition, int duration) {

        seekBar.setMax(duration);
        seekBar.setProgress(currPosition);


        secondarySeekBar.setMax(duration);
        secondarySeekBar.setProgress(currPosition);


        startTimeText.setText(FileSizeFormatter.formatTime(currPosition / 1000));
        endTimeText.setText(FileSizeFormatter.formatTime(duration / 1000));
    }

    /**
     * 在历史中寻找该专辑的历史记录
     */
    private boolean findAlbumTrackInHistory(List<HistoryModel> result) {
        if (result != null && result.size() > 0) {
            int historySize = result.size();
            for (int i = 0; i != historySize; ++i) {
                if (result.get(i) != null &&
                        result.get(i).getTrack() != null &&
                        result.get(i).getTrack().getAlbum() != null &&
                        albumId == result.get(i).getTrack().getAlbum().getAlbumId()) {
                    currentTrack = result.get(i).getTrack();
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tv_check_album:
                // Opens the album detail screen for the same album id.
                Intent intent = new Intent(appContext, AlbumDetailActivity.class);
                intent.putExtra("album_id", albumId);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_play:
                // The click debouncer drops rapid repeats. The strip is shown before the toggle,
                // and the player callbacks hide it again.
                if (ClickDebouncer.getInstance().shouldHandleClick(view)){
                    showLoading();
                    if (playerManager.isPlaybackActive()) {
                        playerManager.pause();
                    } else {
                        playerManager.play();
                    }
                }
                break;
            case R.id.iv_pre:
                if (ClickDebouncer.getInstance().shouldHandleClick(view)){
                    showLoading();
                    playerManager.playPrevious();
                }
                break;
            case R.id.iv_next:
                if (ClickDebouncer.getInstance().shouldHandleClick(view)){
                    showLoading();
                    playerManager.playNext();
                }
                break;
            // The play-mode button is not debounced. Each press steps list to single loop to
            // random and back to list; any mode other than list or single loop goes to list.
            case R.id.iv_collection:
                if (playerManager != null) {
                    if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_LIST) {// 列表循环
                        playerManager.setPlayMode(PlayMode.PLAY_MODEL_SINGLE_LOOP);
                        Toast.makeText(getActivity(), "单曲循环", Toast.LENGTH_SHORT).show();
                        updatePlayModeIcon(1);
                    } else if (playerManager.getPlayMode() == PlayMode.PLAY_MODEL_SINGLE_LOOP) {// 单曲循环
                        playerManager.setPlayMode(PlayMode.PLAY_MODEL_RANDOM);
                        Toast.makeText(getActivity(), "随机播放", Toast.LENGTH_SHORT).show();
                        updatePlayModeIcon(2);
                    }else {
                        Toast.makeText(getActivity(), "列表播放", Toast.LENGTH_SHORT).show();
                        playerManager.setPlayMode(PlayMode.PLAY_MODEL_LIST);
                        updatePlayModeIcon(3);
                    }
                }
                break;

            case R.id.iv_list:
                if (ClickDebouncer.getInstance().shouldHandleClick(view)){
                    toggleTrackList();
                }
                break;
        }
    }

    /**
     * Shows the list area and adds a newly created AlbumPlaybackFragment each time it opens, and
     * removes it when it closes. Both need the host to be AlbumPlayActivity.
     */
    public void toggleTrackList() {
        if (trackListLayout.getVisibility() == View.GONE) {
            trackListTitle.setVisibility(View.VISIBLE);
            trackListLayout.setVisibility(View.VISIBLE);
            trackListFragment = AlbumPlaybackFragment.newInstance(albumId);
            trackListFragment.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
                @Override
                public void onPageSelected(int index) {
                    // Selecting page 1 in the list moves focus to the album-detail button; other
                    // pages leave focus as it is.
                    switch (index) {
                        case 1:
                            checkAlbumView.requestFocus();
                            break;
                    }
                }
            });
            ((AlbumPlayActivity)getActivity()).addFragment(R.id.rl_album_list,trackListFragment);
        } else {
            trackListLayout.setVisibility(View.GONE);
            trackListTitle.setVisibility(View.GONE);
            ((AlbumPlayActivity)getActivity()).removeFragment(trackListFragment);
        }
    }

    /**
     * Key-out from either seek bar: direction 2 goes to the album-detail button if it is visible,
     * and direction 4 goes to the play button.
     */
    @Override
    public void onOutView(int direction) {
        switch (direction){
            case 2:
                if (checkAlbumView != null && checkAlbumView.getVisibility() == View.VISIBLE){
                    checkAlbumView.requestFocus();
                }
                break;
            case 4:
                if (playView != null){
                    playView.requestFocus();
                }
                break;
        }
    }

    /**
     * Focus routing out of the image buttons; direction 2 goes to whichever seek bar is visible.
     */
    @Override
    public void onKeyOut(int direction, int id) {
        switch (direction){
            case 2:
                if (seekBar != null && seekBar.getVisibility() == View.VISIBLE){
                    seekBar.requestFocus();
                }
                else if (secondarySeekBar != null && secondarySeekBar.getVisibility() == View.VISIBLE){
                    secondarySeekBar.requestFocus();
                }
                break;

            // The left chain runs collection to next to play to previous to list; left from the
            // list button has no case, so nothing is requested here.
            case 1:// left
                switch (id){
                    case R.id.iv_play:
                        preView.requestFocus();
                        break;
                    case R.id.iv_pre:
                        listView.requestFocus();
                        break;
                    case R.id.iv_next:
                        playView.requestFocus();
                        break;
                    case R.id.iv_collection:
                        nextView.requestFocus();
                        break;
                }
                break;
            // The right chain is the reverse, list to previous to play to next to collection;
            // right from the collection button has no case.
            case 3:// right
                switch (id){
                    case R.id.iv_play:
                        nextView.requestFocus();
                        break;
                    case R.id.iv_pre:
                        playView.requestFocus();
                        break;
                    case R.id.iv_next:
                        playModeView.requestFocus();
                        break;
                    case R.id.iv_list:
                        preView.requestFocus();
                        break;
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A hide still pending from the player callbacks is removed, and the strip is hidden
        // directly, so nothing runs after the fragment is destroyed.
        if (handler != null){
            handler.removeCallbacks(hideLoadingRunnable);
        }
        hideLoading();
    }
}
