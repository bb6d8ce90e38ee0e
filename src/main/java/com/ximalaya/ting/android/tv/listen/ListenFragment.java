/*
 * Offers four category tiles that each play or pause one of up to four hot tracks, fetched for
 * category 4 with a count of 4. A tile grows when focused and shrinks when it loses focus. The
 * embedded PlayBarFragment is added to the host activity's play bar, and its page-2 request moves
 * focus to the news tile. As a player listener, the fragment marks the tile of the playing track
 * with a pause icon and all others with a play icon.
 */
package com.ximalaya.ting.android.tv.listen;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackHotList;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.activity.listen.ListenActivity;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.history.PlayBarFragment;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListenFragment extends BaseTvFragment implements View.OnFocusChangeListener {
    private RelativeLayout searchLayout;  // 搜索
    private RelativeLayout newsCategory;  // 新闻
    private RelativeLayout crosstalkCategory;   // 相声
    private RelativeLayout comedyCategory;      // 喜剧
    private RelativeLayout musicCategory;       // 音乐

    /**
     * Created in initData and added to the activity's play bar container; its page-2 callback
     * focuses the news tile.
     */
    public PlayBarFragment playBarFragment;
    /**
     * The order is news, crosstalk, comedy, music, matching track indices 0 to 3 in onClick, so
     * updatePlayIcons can reuse a track's index.
     */
    private List<ImageView> playIcons = new ArrayList<>();

    private TextView titleView;
    private RoundedImageView comedyImage;
    private ImageView newsPlayIcon;
    private ImageView comedyPlayIcon;
    private ImageView crosstalkPlayIcon;
    private ImageView musicPlayIcon;

    /**
     * Holds only the latest zoom-in; zoomOut cancels it if it is still running.
     */
    private AnimatorSet focusAnimator;
    /**
     * Starts empty and is replaced only by a non-empty hot list.
     */
    private List<Track> tracks;

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        playBarFragment=PlayBarFragment.newInstance();
        playBarFragment.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int position) {
                // Only position 2 is handled; any other page is ignored.
                switch (position){
                    case 2:
                        newsCategory.requestFocus();
                        break;
                }
            }
        });

        searchLayout = (RelativeLayout) findView(R.id.search);
        titleView = (TextView) findView(R.id.tv_title);
        newsCategory = (RelativeLayout) findView(R.id.rl_akey_news_category);
        newsCategory.setOnClickListener(this);
        newsCategory.setOnFocusChangeListener(this);
        crosstalkCategory = (RelativeLayout) findView(R.id.rl_akey_crosstalk_category);
        crosstalkCategory.setOnClickListener(this);
        crosstalkCategory.setOnFocusChangeListener(this);
        comedyCategory = (RelativeLayout) findView(R.id.rl_akey_comedy_category);
        comedyCategory.setOnClickListener(this);
        comedyCategory.setOnFocusChangeListener(this);
        musicCategory = (RelativeLayout) findView(R.id.rl_akey_music_category);
        musicCategory.setOnClickListener(this);
        musicCategory.setOnFocusChangeListener(this);
        comedyImage = (RoundedImageView) findView(R.id.iv_akey_comedy);
        newsPlayIcon = (ImageView) findView(R.id.iv_akey_news_play);
        comedyPlayIcon = (ImageView) findView(R.id.iv_akey_comedy_play);
        crosstalkPlayIcon = (ImageView) findView(R.id.iv_akey_crosstalk_play);
        musicPlayIcon = (ImageView) findView(R.id.iv_akey_music_play);
        playIcons.add(newsPlayIcon);
        playIcons.add(crosstalkPlayIcon);
        playIcons.add(comedyPlayIcon);
        playIcons.add(musicPlayIcon);

        ((ListenActivity)getActivity()).addFragment(R.id.rl_play_bar,playBarFragment);
        tracks = new ArrayList<>();
        // Removed in onDestroy.
        XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(this);
    }

    @Override
    protected void loadData() {
        newsCategory.setVisibility(View.VISIBLE);
        crosstalkCategory.setVisibility(View.VISIBLE);
        comedyCategory.setVisibility(View.VISIBLE);
        musicCategory.setVisibility(View.VISIBLE);

        Map<String, String> params = new HashMap<>();
        // Both values are sent as the strings "4".
        params.put("category_id", 4 + "");
        params.put("count", 4 + "");
        XimalayaApi.getHotTracks(params, new ResultCallback() {
            @Override
            public void onSuccess(Object result) {
                TrackHotList trackHotList = (TrackHotList) result;
                // A success sets OK even when the result is empty.
                setViewState(StatefulFragment.ViewState.OK);

                // An empty result keeps the previous list.
                if (trackHotList != null && trackHotList.getTracks().size() > 0) {
                    ListenFragment.this.tracks = trackHotList.getTracks();
                }
            }

            @Override
            public void onError(int code, String message) {
                setViewState(StatefulFragment.ViewState.NETWOEKERROR);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_listen;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            zoomIn(v);
        } else {
            zoomOut(v);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks do nothing until the hot list has loaded, nor on a tile the list has no track for.
        if (tracks != null && !tracks.isEmpty()) {
            // Each tile maps to a fixed index and is skipped when the list is too short. With two
            // tracks, for example, crosstalk plays index 1 while comedy and music do nothing.
            // Clicking the tile whose track is playing pauses it; otherwise its track starts.
            switch (v.getId()) {
                case R.id.rl_akey_news_category:
                    if (PlaybackHelper.isTrackPlaying(appContext, tracks.get(0))) {
                        XmPlayerManager.getInstance(getActivity()).pause();
                    } else {
                        PlaybackHelper.playTrack(appContext, tracks.get(0));
                    }
                    break;
                case R.id.rl_akey_comedy_category:
                    if (tracks.size() <= 2) break;
                    if (PlaybackHelper.isTrackPlaying(appContext, tracks.get(2))) {
                        XmPlayerManager.getInstance(getActivity()).pause();
                    } else {
                        PlaybackHelper.playTrack(appContext, tracks.get(2));
                    }
                    break;
                case R.id.rl_akey_crosstalk_category:
                    if (tracks.size() <= 1) break;
                    if (PlaybackHelper.isTrackPlaying(appContext, tracks.get(1))) {
                        XmPlayerManager.getInstance(getActivity()).pause();
                    } else {
                        PlaybackHelper.playTrack(appContext, tracks.get(1));
                    }
                    break;
                case R.id.rl_akey_music_category:
                    if (tracks.size() <= 3) break;
                    if (PlaybackHelper.isTrackPlaying(appContext, tracks.get(3))) {
                        XmPlayerManager.getInstance(getActivity()).pause();
                    } else {
                        PlaybackHelper.playTrack(appContext, tracks.get(3));
                    }
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(this);
    }

    /**
     * The index is counted before the break, so it points at the first playing track. For example,
     * if the third track is playing, playPosition is 2 and the comedy icon shows pause. With no
     * playing track, isPlaying ends false and every icon shows play. An empty list leaves
     * playPosition at -1.
     */
    private void updatePlayIcons() {
        boolean isPlaying = false;
        int playPosition = -1;
        for (Track track : tracks) {
            isPlaying = PlaybackHelper.isTrackPlaying(appContext, track);
            playPosition++;
            if (isPlaying) {
                break;
            }
        }

        for (int i = 0; i < playIcons.size(); i++) {
            if (i == playPosition&&isPlaying) {
                playIcons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.icon_onekey_pause));
            } else {
                playIcons.get(i).setImageDrawable(getResources().getDrawable(R.drawable.icon_onekey_play));
            }
        }
    }

    /**
     * 从1倍放大到1.1倍
     */
    private void zoomIn(View v) {
        if (v != null) {
            // Brought to the front so the enlarged tile is drawn over its neighbours; each call
            // builds a new set of 100 ms animators.
            v.bringToFront();
            focusAnimator = new AnimatorSet();
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(v, "ScaleY", 1.0f, 1.1f);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(v, "ScaleX", 1, 1.1f);
            focusAnimator.setDuration(100);
            focusAnimator.play(scaleYAnimator).with(scaleXAnimator);
            focusAnimator.start();
        }
    }

    private void zoomOut(View v) {
        // Nothing happens until a first zoom-in. Each single-value animator runs from the current
        // scale to 1.0, so a grow that was cancelled shrinks from where it stopped.
        if (focusAnimator != null) {
            if (focusAnimator.isRunning()) {
                focusAnimator.cancel();
            }

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", 1.0f);
            scaleY.setDuration(100);
            scaleY.start();

            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", 1.0f);
            scaleX.setDuration(100);
            scaleX.start();
        }
    }

    /**
     * Each of these player callbacks rebuilds every tile icon from the current playing state.
     */
    @Override
    public void onPlayStart() {
        updatePlayIcons();
    }

    @Override
    public void onPlayPause() {
        updatePlayIcons();
    }

    @Override
    public void onPlayStop() {
        updatePlayIcons();
    }

    @Override
    public void onSoundCompleted() {
        updatePlayIcons();
    }
}
