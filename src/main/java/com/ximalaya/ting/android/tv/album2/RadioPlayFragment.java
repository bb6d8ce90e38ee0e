/*
 * Runs the radio playback screen, keeping the cover, current program and button icons in step with
 * the player. loadData reads the collected radios and the player's model. For a radio,
 * refreshCurrentModel loads its cover, finds its index among the collected radios, sets the
 * collect icon and fetches its schedule. The schedule callback shows the program whose minute
 * range holds now and posts a Handler timer for just after its end, which moves on and posts
 * again. A PlayerStatusListener, present only between onResume and onPause, sets the play icon and
 * hides the loading bar that play and step clicks show.
 */
package com.ximalaya.ting.android.tv.album2;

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
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.cdn.RadioCollectManager;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment.ViewState;
import com.ximalaya.ting.android.framework.util.ClickDebouncer;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.framework.view.RoundedImageView;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;
import com.ximalaya.ting.android.opensdk.model.live.schedule.ScheduleList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.view.TvImageViewRes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RadioPlayFragment extends BaseTvFragment implements TvImageViewRes.OnTvImageViewResOutListener {
    private ImageView radioPlayImage;
    private RoundedImageView radioCoverView;
    private TextView radioNameView;
    private TvImageViewRes playButton;
    private TvImageViewRes collectionButton;
    private TvImageViewRes preButton;
    private TvImageViewRes nextButton;
    private TextView radioDesView;
    private TvImageViewRes listButton;
    private RelativeLayout listLayout;
    private TextView listTitleView;
    private ImageView playLoadingView;
    private ImageView playLoadingView2;
    /**
     * Shown in the rl_list panel. It is reloaded after each collect toggle and takes focus when a
     * key leaves the buttons in direction 2.
     */
    private AlbumListFragment programListFragment;
    /**
     * Obtained from getInstance; this screen adds its listener, reads the playing model and drives
     * play and pause.
     */
    private com.ximalaya.ting.android.opensdk.player.XmPlayerManager player;
    private PlayableModel currentModel;
    /**
     * The collected radios, read in loadData and again on each collect toggle; previous and next
     * step through it by currentRadioIndex.
     */
    private List<Radio> radioList;
    /**
     * -1 until the playing radio is found in radioList; when a later lookup finds no match, the
     * old value is kept.
     */
    private int currentRadioIndex = -1;
    /**
     * Today's programs for the playing radio; starts empty and is replaced only by a non-empty
     * fetch.
     */
    private List<Schedule> scheduleList;
    private Schedule currentSchedule;
    /**
     * Time the loading bar was last shown; hideLoading keeps the bar up at least 600 ms after it.
     */
    private long lastLoadingTime;
    private Runnable hideLoadingRunnable;
    private Handler loadingHandler;
    /**
     * Replaced on every startScheduleTimer call after the previous one is cancelled.
     */
    private Runnable scheduleRunnable;
    private Handler scheduleHandler;
    /**
     * Built on the first showLoading and reused afterwards.
     */
    private TranslateAnimation loadingAnimation;

    /**
     * Registered only while resumed; it mirrors player events onto the play icon and loading bar.
     */
    private PlayerStatusListener playerListener = new PlayerStatusListener() {

        @Override
        public void onPlayStart() {
            hideLoading();
            updatePlayIcon(true);
        }

        @Override
        public void onPlayPause() {
            hideLoading();
            updatePlayIcon(false);
        }

        @Override
        public void onPlayStop() {
            updatePlayIcon(false);
        }

        @Override
        public void onSoundCompleted() {
            updatePlayIcon(false);
        }

        @Override
        public void onSoundPrepared() {

        }

        @Override
        public void onBufferingUpdate(final int percent) {

        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            Log.e("","");
        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            // Re-reading the player's model lets cover, index, collect icon and schedule follow
            // any sound change.
            refreshCurrentModel();
        }

        @Override
        public boolean onError(XmPlayerException e) {
            hideLoading();
            updatePlayIcon(false);
            showLongToast("本节目暂无内容，试试其他节目吧");
            return false;
        }

        @Override
        public void onBufferingStart() {

        }

        @Override
        public void onBufferingStop() {

        }
    };

    public static RadioPlayFragment newInstance() {
        return new RadioPlayFragment();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_play_radio;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        radioPlayImage = ((ImageView) findView(R.id.iv_radio_play));
        radioPlayImage.setImageDrawable(getResources().getDrawable(R.drawable.radio_play_bg));
        radioCoverView = ((RoundedImageView) findView(R.id.iv_play_radio));
        radioNameView = ((TextView) findView(R.id.tv_radio_name));
        playButton = ((TvImageViewRes) findView(R.id.iv_play));
        playButton.setOnClickListener(this);
        playButton.setOnTvImageOutListener(this);
        collectionButton = ((TvImageViewRes) findView(R.id.iv_collection));
        collectionButton.setOnClickListener(this);
        collectionButton.setOnTvImageOutListener(this);
        preButton = ((TvImageViewRes) findView(R.id.iv_pre));
        preButton.setOnClickListener(this);
        preButton.setOnTvImageOutListener(this);
        nextButton = ((TvImageViewRes) findView(R.id.iv_next));
        nextButton.setOnClickListener(this);
        nextButton.setOnTvImageOutListener(this);
        radioDesView = ((TextView) findView(R.id.tv_radio_des));

        listButton = (TvImageViewRes) findView(R.id.iv_list);
        listButton.setOnClickListener(this);
        listButton.setOnTvImageOutListener(this);
        listLayout = (RelativeLayout) findView(R.id.rl_list);
        listTitleView = (TextView) findView(R.id.tv_list_title);
        player = com.ximalaya.ting.android.opensdk.player.XmPlayerManager.getInstance(appContext);
        programListFragment = AlbumListFragment.newInstance();
        // Program list pages 1 and 4 hand focus back to the play button; other positions are
        // ignored.
        programListFragment.setNavigationListener(new FragmentTabAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int pagePosition) {
                switch (pagePosition) {
                    case 1:
                        playButton.requestFocus();
                        break;
                    case 4:
                        playButton.requestFocus();
                        break;
                }
            }
        });
        scheduleList = new ArrayList<>();
        currentSchedule = new Schedule();
        ((RadioPlayActivity) getActivity()).addFragment(R.id.rl_list, programListFragment);
        playLoadingView = ((ImageView) findView(R.id.play_loading));
        int offset = DisplayUtil.dipToPx(appContext, 80);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) playLoadingView.getLayoutParams();
        // The bar starts 80 dp left of the screen and is 80 dp wider than it, so while showLoading
        // slides it right by 80 dp it still spans the whole screen width.
        layoutParams.leftMargin = -offset;
        layoutParams.width = DisplayUtil.getScreenWidth(appContext) + offset;
        playLoadingView2 = ((ImageView) findView(R.id.play_loading2));
        loadingHandler = new Handler();
        // Posted by hideLoading for the delayed case; it does what the immediate branch there
        // does.
        hideLoadingRunnable = new Runnable() {
            @Override
            public void run() {
                if (playLoadingView != null && playLoadingView2 != null) {
                    playLoadingView.clearAnimation();
                    playLoadingView.setVisibility(View.INVISIBLE);
                }
            }
        };
    }

    /**
     * Keeps the loading bar up at least 600 ms after showLoading: shown at t and hidden at t+200
     * ms, the hide is posted for 400 ms later. Any pending hide is removed first, so only the
     * latest request counts.
     */
    public void hideLoading() {
        long timeCost = System.currentTimeMillis() - lastLoadingTime;
        long delay = 600L;
        if (timeCost > delay) {
            if (playLoadingView != null && playLoadingView2 != null) {
                playLoadingView.clearAnimation();
                playLoadingView.setVisibility(View.INVISIBLE);
            }
        } else {
            if (loadingHandler != null) {
                loadingHandler.removeCallbacks(hideLoadingRunnable);
                loadingHandler.postDelayed(hideLoadingRunnable, delay - timeCost);
            }
        }
    }

    /**
     * Needs initData to have run, since playLoadingView is used without a null check. Records the
     * time for hideLoading, then runs the 1 s linear, endlessly repeating 80 dp slide.
     */
    public void showLoading() {
        lastLoadingTime = System.currentTimeMillis();
        playLoadingView.setVisibility(View.VISIBLE);
        int offset = DisplayUtil.dipToPx(appContext, 80);
        if (loadingAnimation == null) {
            loadingAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, offset, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f);
            loadingAnimation.setDuration(1000);
            loadingAnimation.setRepeatCount(Animation.INFINITE);
            loadingAnimation.setStartTime(0);
            loadingAnimation.setInterpolator(new LinearInterpolator());
        }
        // Clearing first restarts the slide from offset 0 when the bar is already moving.
        playLoadingView.clearAnimation();
        playLoadingView.startAnimation(loadingAnimation);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 注册回调监听
        player.addPlayerStatusListener(playerListener);
        // Player events are not heard while paused, so the play icon is synced from the player's
        // current state on every resume.
        updatePlayIcon(player.isPlaybackActive());
        if (currentModel != null && (currentModel instanceof Radio)) {
            updateCollectionIcon(RadioCollectManager.getInstance(appContext).isCollected(((Radio) currentModel)));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is removed here and added back in onResume, so a paused screen gets no
        // player callbacks; the schedule timer stops too and the loading bar is hidden.
        player.removePlayerStatusListener(playerListener);
        //定时任务取消
        cancelScheduleTimer();
        hideLoading();
    }

    @Override
    protected void loadData() {
        // radioList must be set before refreshCurrentModel, which looks the playing radio up in
        // it.
        radioList = RadioCollectManager.getInstance(appContext).getCollectedRadios();
        refreshCurrentModel();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_play:
                if (!ClickDebouncer.getInstance().shouldHandleClick(view)) {
                    return;
                }
                // The bar is shown before the command; onPlayStart or onPlayPause from the player
                // hides it, no sooner than 600 ms later.
                showLoading();
                if (player.isPlaybackActive()) {
                    player.pause();
                } else {
                    player.play();
                }
                break;
            case R.id.iv_pre:
                if (!ClickDebouncer.getInstance().shouldHandleClick(view)) {
                    return;
                }
                // An index of 0, or -1 when the playing radio is not in the collection, gives the
                // first-item toast instead.
                if (currentRadioIndex > 0) {
                    currentRadioIndex--;
                    if (radioList != null) {
                        PlaybackHelper.playRadio(appContext, radioList.get(currentRadioIndex));
                        showLoading();
                    }
                } else {
                    showLongToast("当前是收藏广播的第一首");
                }
                break;
            case R.id.iv_next:
                if (!ClickDebouncer.getInstance().shouldHandleClick(view)) {
                    return;
                }
                // From -1 with a non-empty collection, next moves to index 0 and plays the first
                // collected radio; at the last index it toasts.
                if (currentRadioIndex < radioList.size() - 1) {
                    currentRadioIndex++;
                    if (radioList != null) {
                        PlaybackHelper.playRadio(appContext, radioList.get(currentRadioIndex));
                        showLoading();
                    }
                } else {
                    showLongToast("当前是收藏广播的最后一首");
                }
                break;
            case R.id.iv_collection:
                // The index is recomputed after the toggle so pre/next keep stepping from the
                // current radio's position, and the list beside is read again.
                if (currentModel != null && (currentModel instanceof Radio)) {
                    radioList = RadioCollectManager.getInstance(appContext).getCollectedRadios();
                    if (RadioCollectManager.getInstance(appContext).isCollected((Radio) currentModel)) {
                        RadioCollectManager.getInstance(appContext).removeCollect(((Radio) currentModel));
                        showShortToast("取消收藏");
                        updateCollectionIcon(false);
                    } else {
                        RadioCollectManager.getInstance(appContext).addCollect(((Radio) currentModel));
                        showShortToast("收藏成功");
                        updateCollectionIcon(true);
                    }
                    updateCurrentRadioIndex(((Radio) currentModel));
                    // The program list is reloaded so it reflects the changed collection.
                    programListFragment.loadData();
                } else {
                    showShortToast("收藏失败");
                }
                break;
            case R.id.iv_list:
                // Hiding removes the panel from layout (GONE) but leaves the title's space in
                // place (INVISIBLE).
                if (listLayout.getVisibility() == android.view.View.VISIBLE) {
                    listLayout.setVisibility(android.view.View.GONE);
                    listTitleView.setVisibility(android.view.View.INVISIBLE);
                } else {
                    listLayout.setVisibility(android.view.View.VISIBLE);
                    listTitleView.setVisibility(android.view.View.VISIBLE);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onKeyOut(int direction, int id) {
        // Direction 1 moves focus from collection to next, next to play, play to pre, and pre to
        // list. Direction 3 runs the same row back from list to collection, and direction 2 goes
        // to the program list. The row ends (list in 1, collection in 3) have no case and request
        // nothing.
        switch (direction) {
            case 1:
                switch (id) {
                    case R.id.iv_play:
                        preButton.requestFocus();
                        break;
                    case R.id.iv_pre:
                        listButton.requestFocus();
                        break;
                    case R.id.iv_next:
                        playButton.requestFocus();
                        break;
                    case R.id.iv_collection:
                        nextButton.requestFocus();
                        break;
                }
                break;
            case 2:
                programListFragment.requestFirstFocus();
                break;
            case 3:
                switch (id) {
                    case R.id.iv_play:
                        nextButton.requestFocus();
                        break;
                    case R.id.iv_pre:
                        playButton.requestFocus();
                        break;
                    case R.id.iv_next:
                        collectionButton.requestFocus();
                        break;
                    case R.id.iv_list:
                        preButton.requestFocus();
                        break;
                }
                break;
        }
    }

    /**
     * 更新收藏图标显示
     */
    private void updateCollectionIcon(boolean collected) {
        // The icon is set now, tinted #FFDF00 when the button already has focus. The focus and
        // unfocus resources are swapped as well, for the view's later focus changes.
        if (collected) {
            if (collectionButton.isFocused()) {
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_favorited_focus, "#FFDF00");
                collectionButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_playbar_favorited_normal);
                collectionButton.setImageDrawable(drawable);
            }
            collectionButton.setFocusRes(R.drawable.icon_playbar_favorited_focus);
            collectionButton.setUnfocusRes(R.drawable.icon_playbar_favorited_normal);
        } else {
            if (collectionButton.isFocused()) {
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_favorite_focus, "#FFDF00");
                collectionButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_playbar_favorite_normal);
                collectionButton.setImageDrawable(drawable);
            }
            collectionButton.setFocusRes(R.drawable.icon_playbar_favorite_focus);
            collectionButton.setUnfocusRes(R.drawable.icon_playbar_favorite_normal);
        }
    }

    /**
     * Matches by getDataId without stopping at the first hit, so the last match wins; with no
     * match or a null list, currentRadioIndex keeps its old value.
     */
    private void updateCurrentRadioIndex(Radio radio) {
        if (radioList != null) {
            for (int i = 0; i < radioList.size(); i++) {
                if (radioList.get(i).getDataId() == radio.getDataId()) {
                    currentRadioIndex = i;
                }
            }
        }
    }

    private void refreshCurrentModel() {
        currentModel = player.getCurrentModel();
        // The view state becomes OK whether or not a model is playing.
        setViewState(ViewState.OK);
        if (currentModel != null && currentModel.getKind() != null) {
            // Only a "radio" kind that really is a Radio updates the screen; "schedule" and any
            // other kind leave it unchanged.
            switch (currentModel.getKind()) {
                case "radio":
                    if (currentModel != null && (currentModel instanceof Radio)) {
                        loadCover(currentModel);
                        updateCurrentRadioIndex(((Radio) currentModel));
                        updateCollectionIcon(RadioCollectManager.getInstance(appContext).isCollected(((Radio) currentModel)));
                        loadSchedules(currentModel.getDataId());
                    }
                    break;
                case "schedule":
                    if (currentModel != null && currentModel instanceof Track || currentModel == null || !(currentModel instanceof Schedule)) {

                    }
                    break;
            }
        }
    }

    /**
     * 广播对应节目
     */
    private void loadSchedules(long radioId) {
        Map<String, String> map = new HashMap();
        // The radio's data id is sent as radio_id; a failed request is ignored and the screen
        // keeps its previous program.
        map.put("radio_id", "" + radioId);
        XimalayaApi.getSchedules(map, new ResultCallback<ScheduleList>() {
            @Override
            public void onSuccess(ScheduleList scheduleList) {
                handleSchedules(scheduleList);
            }

            @Override
            public void onError(int code, String message) {

            }

            public void handleSchedules(ScheduleList scheduleList) {
                // An empty result, or one with no program on now (a gap between programs),
                // returns early, so the old program text and timer are kept.
                if (scheduleList == null || scheduleList.getmScheduleList().size() <= 0) {
                    return;
                }
                // Kept in the field so the timer can later pick the next program from the same
                // list.
                RadioPlayFragment.this.scheduleList = scheduleList.getmScheduleList();
                int index = findCurrentScheduleIndex();
                if (index == -1) {
                    return;
                }
                if (RadioPlayFragment.this.scheduleList.size() > 0) {
                    currentSchedule = RadioPlayFragment.this.scheduleList.get(index);
                }
                showSchedule(currentSchedule);
                scheduleProgramSwitch();
            }
        });
    }

    /**
     * Fires 3 s after the program's end minute so compareNowWithRange, which compares whole
     * minutes, already sees it as over. For an end of "10:30" at 10:20:00 the delay is 603000 ms.
     */
    private void scheduleProgramSwitch() {
        if (currentSchedule != null) {
            // A past end gives a negative delay, which Handler.postDelayed treats as zero.
            startScheduleTimer(parseTimeToMillis(currentSchedule.getRealOverTime()) - System.currentTimeMillis() + 3000);
        }
    }

    /**
     * Reads "HH:mm" as that wall-clock time today, with seconds and milliseconds zeroed; an end of
     * "00:mm" is hour 24, the coming midnight.
     */
    private long parseTimeToMillis(String time) {
        // A string without ':' throws ArrayIndexOutOfBoundsException, and a non-numeric part
        // throws NumberFormatException.
        String[] split = time.split(":");
        int hour = Integer.parseInt(split[0]);
        int min = Integer.parseInt(split[1]);
        Calendar calendar = Calendar.getInstance();
        // Calendar from getInstance is lenient, so hour 24 rolls over to 00:mm of the next day;
        // "00:15" gives 00:15 tomorrow.
        calendar.set(Calendar.HOUR_OF_DAY, hour == 0 ? 24 : hour);
        calendar.set(Calendar.MINUTE, min);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /**
     * currentModel must be a Radio for the cast; the schedule path starts only from
     * refreshCurrentModel's radio branch. The program name goes to the title line, and the radio
     * name with begin and end times goes to the description.
     */
    public void showSchedule(Schedule schedule) {
        radioNameView.setText(schedule.getRelatedProgram().getProgramName());
        String info = "电台：" + ((Radio)currentModel).getRadioName() +
                "       节目时间：" + schedule.getRealBeginTime() + " － " + schedule.getRealOverTime();
        radioDesView.setText(info);
    }

    private void startScheduleTimer(long delay) {
        // Cancelling first keeps at most one program timer pending.
        cancelScheduleTimer();

        scheduleRunnable = new Runnable() {
            @Override
            public void run() {
                // Any nonzero result counts as ended, including -1 when now is before the
                // program's start. At 10:31 for "10:00-10:30" the result is 1, so the next program
                // is looked up.
                boolean ended = compareNowWithRange(currentSchedule.getStartTime() + "-" + currentSchedule.getEndTime()) != 0;
                if (ended) {
                    int newCurrentIndex = findCurrentScheduleIndex();
                    // In a gap between programs no index is found and no new timer is posted, so
                    // updates stop until the next schedule fetch.
                    if (newCurrentIndex != -1) {
                        currentSchedule = scheduleList.get(newCurrentIndex);
                        showSchedule(currentSchedule);
                        scheduleProgramSwitch();
                    }
                } else {
                    // Fired before the end, it schedules again from the same end time.
                    scheduleProgramSwitch();
                }
            }
        };
        if (scheduleHandler == null) {
            // Created on first use, on the thread that calls startScheduleTimer, and reused
            // afterwards.
            scheduleHandler = new Handler();
        }
        scheduleHandler.postDelayed(scheduleRunnable, delay);
    }

    private void cancelScheduleTimer() {
        if (scheduleHandler != null && scheduleRunnable != null) {
            scheduleHandler.removeCallbacks(scheduleRunnable);
        }
    }

    /**
     * Returns the first entry whose "start-end" string gives 0 from compareNowWithRange, or -1
     * when none does or the list is empty.
     */
    private int findCurrentScheduleIndex() {
        if (scheduleList != null && !scheduleList.isEmpty()) {
            for (int i = 0; i < scheduleList.size(); i++) {
                String startTime = scheduleList.get(i).getStartTime();
                String endTime = scheduleList.get(i).getEndTime();
                if (compareNowWithRange(startTime + "-" + endTime) == 0) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    /**
     * Where now lies against a "HH:mm-HH:mm" range of today: 0 inside it, -1 before it, 1 from its
     * end on. An end of "00:00" is the midnight that ends the day.
     */
    private int compareNowWithRange(String range) {
        // For "10:00-10:30", splitting on '-' and ':' gives four numbers: start 600, end 630. At
        // 10:29 now is 629 and the result is 0; at 10:30 it is 1.
        String[] times = range.split("[-:]");
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        int start = Integer.parseInt(times[0]) * 60 + Integer.parseInt(times[1]);
        int end = Integer.parseInt(times[2]) * 60 + Integer.parseInt(times[3]);
        if (end == 0) {
            end = 24 * 60;
        }
        return now < start ? -1 : (now < end ? 0 : 1);
    }

    /**
     * The model must be a Radio for the cast; a null large cover URL leaves the previous image in
     * place.
     */
    public void loadCover(PlayableModel playableModel) {
        //显示节目封面
        if (((Radio) playableModel).getCoverUrlLarge() != null) {
            ImageManager.getInstance(appContext).displayImage(radioCoverView, ((Radio) playableModel).getCoverUrlLarge(), R.drawable.bg_album_cover);
        }
    }

    /**
     * Same pattern as updateCollectionIcon: pause icons while playing and play icons otherwise,
     * drawn now and set as the focus pair.
     */
    private void updatePlayIcon(boolean isPlaying) {
        if (isPlaying) {
            if (playButton.isFocused()) {
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_pause_focus, "#FFDF00");
                playButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_playbar_pause_normal);
                playButton.setImageDrawable(drawable);
            }
            playButton.setFocusRes(R.drawable.icon_playbar_pause_focus);
            playButton.setUnfocusRes(R.drawable.icon_playbar_pause_normal);
        } else {
            if (playButton.isFocused()) {
                Drawable drawable = DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_play_focus, "#FFDF00");
                playButton.setImageDrawable(drawable);
            } else {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_playbar_play_normal);
                playButton.setImageDrawable(drawable);
            }
            playButton.setFocusRes(R.drawable.icon_playbar_play_focus);
            playButton.setUnfocusRes(R.drawable.icon_playbar_play_normal);
        }
    }

}
