/*
 * Shows and drives the shared player from a TV play bar whose buttons, cover and seek bar are
 * sized as percentages of the screen width. It registers itself with XmPlayerManager, and each
 * player callback redraws the play/pause icon, cover, title and progress from the player's current
 * model. Clicks on play, next and full screen either call the player or open an album or radio
 * play activity. Key moves out of a button either pass focus along play, next and full screen, or
 * call actionListener with page 2. A loading animation started by a click is stopped through a
 * shared handler no sooner than about a second later. showProgress shows either the full-screen
 * button or the seek bar with its time text.
 */
package com.ximalaya.ting.android.tv.history;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.framework.util.ClickDebouncer;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.view.TvImageViewRes;
import com.ximalaya.ting.android.tvframe.view.TvSeekBar;
import com.ximalaya.ting.android.tvframe.view.loading.TvLoadingImageView;

/***
 * 播放控制条，包含播放暂停按钮和播放进度条等
 */
public class PlayBarFragment extends BaseTvFragment implements TvImageViewRes.OnTvImageViewResOutListener {
  /**
   * Set through setSlideListener; while it is null, key moves in direction 2 do nothing.
   */
  public FragmentTabAdapter.PageSelectListener actionListener;
  private TvLoadingImageView playButton;
  private TvImageViewRes nextButton;
  private TvImageViewRes fullScreenButton;
  private TvSeekBar seekBar;
  private TextView trackNameView;
  private TextView timeView;
  private ImageView coverView;
  /**
   * Every size below is a percentage of this width, read once in initData.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Time at which the last play or next click started the loading animation; finishLoading
   * measures from it.
   */
  private long lastClickTime;
  /**
   * Created in initData on the thread running it; it only delays hideLoadingRunnable.
   */
  private Handler handler;
  /**
   * Last model read from the player, possibly null; the full-screen click and the progress restore
   * after a page change both read it.
   */
  private PlayableModel currentModel;
  /**
   * One shared instance, so removeCallbacks can cancel a stop that is still pending before a new
   * one is posted.
   */
  private Runnable hideLoadingRunnable;

  /**
   * The argument bundle is empty; all state comes from the player.
   */
  public static PlayBarFragment newInstance() {
    PlayBarFragment playBarFragment = new PlayBarFragment();
    Bundle bundle = new Bundle();
    playBarFragment.setArguments(bundle);
    return playBarFragment;
  }

  /**
   * Views are looked up and sized before the player listener is registered last, so no callback
   * can reach a view that has not been found yet.
   */
  @Override protected void initData(Bundle savedInstanceState) {
    super.initData(savedInstanceState);
    screenWidth = DisplayUtil.getScreenWidth(appContext);
    screenHeight = DisplayUtil.getScreenHeight(appContext);
    handler = new Handler();
    hideLoadingRunnable = new Runnable() {
      @Override public void run() {
        playButton.stopAnimation();
      }
    };
    // 控件适配
    playButton = (TvLoadingImageView) findView(R.id.iv_play);
    RelativeLayout.LayoutParams playParams = (RelativeLayout.LayoutParams) playButton.getLayoutParams();
    // On a 1920 px wide screen: 1920 * 3.8 / 100 = 72.96, truncated to 72 px; the margin is 1920 *
    // 3.1 / 100 = 59.52, truncated to 59 px.
    playParams.height = (int) (screenWidth * 3.8 / 100);
    playParams.width = (int) (screenWidth * 3.8 / 100);
    playParams.leftMargin = (int) (screenWidth * 3.1 / 100);

    nextButton = (TvImageViewRes) findView(R.id.iv_next);
    RelativeLayout.LayoutParams nextParams = (RelativeLayout.LayoutParams) nextButton.getLayoutParams();
    nextParams.height = (int) (screenWidth * 3.8 / 100);
    nextParams.width = (int) (screenWidth * 3.8 / 100);
    nextParams.leftMargin = (int) (screenWidth * 3.1 / 100);

    fullScreenButton = (TvImageViewRes) findView(R.id.iv_full_screen);
    RelativeLayout.LayoutParams fullScreenParams = (RelativeLayout.LayoutParams) fullScreenButton.getLayoutParams();
    fullScreenParams.height = (int) (screenWidth * 3.8 / 100);
    fullScreenParams.width = (int) (screenWidth * 3.8 / 100);
    fullScreenParams.leftMargin = (int) (screenWidth * 3.1 / 100);
    // 控件监听
    playButton.setOnTvImageOutListener(new TvLoadingImageView.OnTvImageOutListener() {
      // Direction 3 moves focus to next, and direction 2 selects page 2; any other direction is
      // ignored.
      @Override public void onImageOut(int direction, int viewId) {
        switch (direction) {
          case 3:
            nextButton.requestFocus();
            break;
          case 2:
            if (actionListener != null) {
              // 切到tab
              actionListener.onPageSelected(2);
              // The focus listener below hid the progress when play gained focus, so a track gets
              // it back once focus leaves the bar.
              if (currentModel != null
                  && currentModel instanceof Track) { // 切换tab后，声音类型需恢复显示进度条
                showProgress(true);
              }
            }
            break;
        }
      }
    });
    playButton.setOnClickListener(this);
    // Focus on play hides the progress and brings back the full-screen button.
    playButton.setOnFocusListener(new TvLoadingImageView.OnFocusListener() {
      @Override public void onFocusChange(boolean hasFocus) {
        if (hasFocus) {
          showProgress(false);
        }
      }
    });
    // Next and full screen share onKeyOut and onClick on this fragment.
    nextButton.setOnTvImageOutListener(this);
    nextButton.setOnClickListener(this);
    fullScreenButton.setOnTvImageOutListener(this);
    fullScreenButton.setOnClickListener(this);

    seekBar = (TvSeekBar) findView(R.id.seekbar);
    // It only shows progress: focused, it would swallow every key (TvSeekBar makes itself focusable).
    seekBar.setFocusable(false);
    RelativeLayout.LayoutParams seekbarParams = (RelativeLayout.LayoutParams) seekBar.getLayoutParams();
    seekbarParams.width = (int) (screenWidth * 42.3 / 100);
    // This one is integer arithmetic: (1920 * 2) / 100 = 3840 / 100 = 38 px.
    seekbarParams.leftMargin = (int) ((screenWidth * 2) / 100);

    trackNameView = (TextView) findView(R.id.tv_track_name);
    timeView = (TextView) findView(R.id.tv_time);
    coverView = (ImageView) findView(R.id.iv_cover);
    RelativeLayout.LayoutParams coverParams = (RelativeLayout.LayoutParams) coverView.getLayoutParams();
    // The cover gets the same 3.8% square as the buttons.
    coverParams.width = (int) (screenWidth * 3.8 / 100);
    coverParams.height = (int) (screenWidth * 3.8 / 100);
    coverParams.leftMargin = (int) ((screenWidth * 2) / 100);

    // Removed again in onDestroyView.
    XmPlayerManager.getInstance(getActivity()).addPlayerStatusListener(PlayBarFragment.this);
  }

  private void startLoading() {
    // The click time is recorded so finishLoading can tell how long the spinner has run.
    lastClickTime = System.currentTimeMillis();
    playButton.startAnimation();
  }

  private void finishLoading() {
    // If more than 1000 ms have passed since the click, the spinner stops at once. Otherwise the
    // stop is rescheduled a full 1000 ms from now. For example, a callback 300 ms after the click
    // stops the spinner at about 1300 ms, and a second callback before then pushes the stop back
    // again.
    if (System.currentTimeMillis() - lastClickTime > 1000) {
      playButton.stopAnimation();
    } else {
      handler.removeCallbacks(hideLoadingRunnable);
      handler.postDelayed(hideLoadingRunnable, 1000);
    }
  }

  @Override public void onClick(View v) {
    // ClickDebouncer decides per view whether this click is handled at all.
    if (ClickDebouncer.getInstance().shouldHandleClick(v)) {
      XmPlayerManager player = XmPlayerManager.getInstance(getActivity());
      switch (v.getId()) {
        case R.id.iv_play:
          // With no current model there is nothing to toggle, so no spinner is started.
          if (player.getCurrentModel() != null) {
            startLoading();
            if (player.isPlaybackActive()) {
              player.pause();
            } else {
              player.play();
            }
          }
          break;
        case R.id.iv_next:
          if (player.getCurrentModel() != null) {
            startLoading();
            player.playNext();
          }
          break;
        case R.id.iv_full_screen:
          if (currentModel != null) {
            // Only a Track whose kind is "track" opens the album page, passing its album id. Every
            // other model opens RadioPlayActivity with no extras.
            if (currentModel.getKind().equals("track")
                && currentModel instanceof Track) {
              // A track without an album has no album page to open.
              if (((Track) currentModel).getAlbum() != null) {
                Intent intent = new Intent(getActivity(), AlbumPlayActivity.class);
                intent.putExtra("album_id",
                    ((Track) currentModel).getAlbum().getAlbumId());
                getActivity().startActivity(intent);
              }
            } else {
              Intent intent = new Intent(appContext, RadioPlayActivity.class);
              getActivity().startActivity(intent);
            }
          }
          break;
        default:
      }
    }
  }

  @Override protected void loadData() {
    // The view is marked OK before the player state is known.
    setViewState(StatefulFragment.ViewState.OK);
    XmPlayerManager playerManager =
        XmPlayerManager.getInstance(getActivity().getApplicationContext());
    if (playerManager.isConnected()) {
      // When the player is already connected, the history is restored even if a model is current;
      // the deferred path below restores only when none is.
      HistoryCache.getInstance(
          getActivity().getApplicationContext()).restorePlaybackDefault();
      if (playerManager.getCurrentModel() != null) {
        PlayableModel playableModel = playerManager.getCurrentModel();
        currentModel = playableModel;
        if (playableModel.getKind().equals("track") && playableModel != null) {
          // Durations arrive in seconds and the progress works in milliseconds. For example, a 180
          // s track gives duration 180000 and starts at its last played position.
          onPlayProgress(((Track) playableModel).getLastPlayedMills(),
              ((Track) playableModel).getDuration() * 1000);
          updatePlayInfo();
        } else if (playableModel.getKind().equals("radio")
            && playableModel != null) {
          updatePlayInfo();
        }
      }
    } else {
      // The callback may run after the fragment has gone, hence the isActive check before touching
      // views.
      playerManager.runWhenConnected(new XmPlayerManager.ConnectedCallback() {
        @Override public void onConnected() {
          if (isActive()) {
            XmPlayerManager playerManager = XmPlayerManager.getInstance(getActivity().getApplicationContext());

            // The saved list is restored only when nothing is current; what is current is shown.
            if (playerManager.getCurrentModel() == null) {
              HistoryCache.getInstance(
                  getActivity().getApplicationContext()).restorePlaybackDefault();
            }
            PlayableModel playableModel = playerManager.getCurrentModel();
            currentModel = playableModel;
            // Here the branch is chosen by instanceof, where the connected path above compares
            // getKind().
            if (playableModel instanceof Track && playableModel != null) {
              updateProgress(((Track) playableModel).getLastPlayedMills(),
                  ((Track) playableModel).getDuration() * 1000);
              updatePlayInfo();
            } else if (playableModel instanceof Radio && playableModel != null) {
              updatePlayInfo();
            }
          }
        }
      });
    }
  }

  /**
   * Refreshes the icon first, even when there is no model. It then fills the cover, title and
   * progress by kind, and stores the model in currentModel.
   */
  private void updatePlayInfo() {
    if (isActive()) {
      XmPlayerManager playerManager =
          XmPlayerManager.getInstance(getActivity().getApplicationContext());
      updatePlayIcon(playerManager.isPlaybackActive());
      PlayableModel playableModel = playerManager.getCurrentModel();
      currentModel = playableModel;
      // With no current model (the list was cleared) there is nothing to show.
      if (playableModel == null) {
        return;
      }
      // The title shown is the album title; it is left unchanged when the album or its title is
      // null.
      if (playableModel.getKind().equals("track") && playableModel instanceof Track) {
        Track track = ((Track) playableModel);
        if (track != null) {
          ImageManager.getInstance(getActivity().getApplicationContext())
              .displayImage(coverView, track.getCoverUrlMiddle(), R.drawable.bg_album_cover);
          if (track.getAlbum() != null && track.getAlbum().getAlbumTitle() != null) {
            trackNameView.setText(track.getAlbum().getAlbumTitle());
          }
          // Progress appears only while neither play nor next has focus; otherwise the full-screen
          // button stays.
          if (!playButton.isFocused() && !nextButton.isFocused()) {
            showProgress(true);
          }
        } else {
          trackNameView.setText("\u6682\u65e0\u64ad\u653e\u5185\u5bb9");
        }
      } else if (playableModel.getKind().equals("radio") && playableModel instanceof Radio) {
        // A radio always hides the progress and shows its small cover and name.
        Radio radio = ((Radio) playableModel);
        if (radio != null) {
          ImageManager.getInstance(getActivity().getApplicationContext())
              .displayImage(coverView, radio.getCoverUrlSmall(), R.drawable.bg_album_cover);
          if (radio.getRadioName() != null) {
            trackNameView.setText(radio.getRadioName());
            showProgress(false);
          } else {
            trackNameView.setText("\u6682\u65e0\u64ad\u653e\u5185\u5bb9");
            showProgress(false);
          }
        }
      }
    }
  }

  /**
   * A true state means playing, so the pause icon is drawn; false draws the play icon. A focused
   * button gets a tinted copy, and both focus resources are set to the plain icon of the new
   * state.
   */
  private void updatePlayIcon(boolean state) {
    if (state) {
      if (playButton.isFocused()) {
        Drawable drawable =
            DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_loading_pause_normal,
                "#FFDF00");
        playButton.setBackground(drawable);
      } else {
        playButton.setBackground(
            getResources().getDrawable(R.drawable.icon_playbar_loading_pause_normal));
      }
      playButton.setFocusRes(R.drawable.icon_playbar_loading_pause_normal);
      playButton.setUnfocusRes(R.drawable.icon_playbar_loading_pause_normal);
    } else {
      if (playButton.isFocused()) {
        Drawable drawable =
            DrawableUtil.getTintedDrawable(appContext, R.drawable.icon_playbar_loading_play_normal, "#FFDF00");
        playButton.setBackground(drawable);
      } else {
        playButton.setBackground(
            getResources().getDrawable(R.drawable.icon_playbar_loading_play_normal));
      }
      playButton.setFocusRes(R.drawable.icon_playbar_loading_play_normal);
      playButton.setUnfocusRes(R.drawable.icon_playbar_loading_play_normal);
    }
  }

  @Override public int getLayoutId() {
    return R.layout.fra_play_bar;
  }

  /**
   * Null-safe for calls made before initData has found the views.
   */
  public void requestPlayFocus() {
    if (playButton != null) {
      playButton.requestFocus();
    }
  }

  /**
   * From next, direction 1 goes to play and 3 goes to full screen. From full screen, 1 goes to
   * next. Direction 2 from either selects page 2. Other directions are ignored.
   */
  @Override public void onKeyOut(int direction, int outViewId) {
    switch (outViewId) {
      case R.id.iv_next:
        switch (direction) {
          case 1:
            playButton.requestFocus();
            break;
          case 2:
            if (actionListener != null) {
              actionListener.onPageSelected(2);
              if (currentModel != null
                  && currentModel instanceof Track) { // 切换tab后，声音类型需恢复显示进度条
                showProgress(true);
              }
            }
            break;
          case 3:
            fullScreenButton.requestFocus();
            break;
        }
        break;
      case R.id.iv_full_screen:
        switch (direction) {
          case 1:
            nextButton.requestFocus();
            break;
          case 2:
            if (actionListener != null) {
              actionListener.onPageSelected(2);
              if (currentModel != null
                  && currentModel instanceof Track) { // 切换tab后，声音类型需恢复显示进度条
                showProgress(true);
              }
            }
            break;
        }
        break;
    }
  }

  /**
   * The full-screen button and the progress never show together. The seek bar becomes INVISIBLE,
   * so it keeps its layout space, while the time text becomes GONE.
   */
  public void showProgress(boolean show) {
    if (show) {
      fullScreenButton.setVisibility(View.GONE);
      seekBar.setVisibility(View.VISIBLE);
      timeView.setVisibility(View.VISIBLE);
    } else {
      fullScreenButton.setVisibility(View.VISIBLE);
      seekBar.setVisibility(View.INVISIBLE);
      timeView.setVisibility(View.GONE);
    }
  }

  /**
   * Replaces any earlier listener; pass null to stop page changes.
   */
  public void setSlideListener(FragmentTabAdapter.PageSelectListener listener) {
    this.actionListener = listener;
  }

  /**
   * A start redraws everything, because the model may have changed; pause, stop and completion
   * below only swap the icon.
   */
  @Override public void onPlayStart() {
    updatePlayInfo();
    finishLoading();
  }

  @Override public void onPlayPause() {
    updatePlayIcon(false);
    finishLoading();
  }

  @Override public void onPlayStop() {
    updatePlayIcon(false);
    finishLoading();
  }

  @Override public void onSoundCompleted() {
    updatePlayIcon(false);
    finishLoading();
  }

  @Override public void onSoundPrepared() {

  }

  /**
   * Both arguments are ignored; updatePlayInfo reads the model from the player itself.
   */
  @Override public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
    updatePlayInfo();
  }

  @Override public void onBufferingStart() {
    super.onBufferingStart();
  }

  @Override public void onBufferingStop() {
    super.onBufferingStop();
  }

  @Override public void onBufferingUpdate(int percent) {
    if (isPlayerReady()) {
      if (isActive()) {
        PlayableModel model = XmPlayerManager.getInstance(getActivity().getApplicationContext())
            .getCurrentModel();
        Track currSound = model instanceof Track ? (Track) model : null;
        if (currSound != null) {
          // Buffer percent is turned into milliseconds of the duration. For example, 50% of a 200
          // s track gives 50 * 200 * 1000 / 100 = 100000.
          seekBar.setSecondaryProgress(percent * currSound.getDuration() * 1000 / 100);
        }
      }
    }
  }

  @Override public void onPlayProgress(int currPos, int duration) {
    updateProgress(currPos, duration);
  }

  /**
   * Besides answering, this fills the secondary progress to the maximum whenever the player is not
   * playing.
   */
  private boolean isPlayerReady() {
    if (!XmPlayerManager.getInstance(getActivity()).isPlaying()) {
      seekBar.setSecondaryProgress(seekBar.getMax());
      return false;
    }
    return true;
  }

  private void updateProgress(int currPos, int duration) {
    // Both arguments are milliseconds; the text shows seconds. For example, 65000 and 180000 give
    // formatTime(65) + "/" + formatTime(180).
    seekBar.setMax(duration);
    seekBar.setProgress(currPos);
    timeView.setText(
        FileSizeFormatter.formatTime(currPos / 1000) + "/" + FileSizeFormatter.formatTime(duration / 1000));
  }

  @Override public boolean onError(XmPlayerException xmPlayerException) {
    return super.onError(xmPlayerException);
  }

  @Override public void onPause() {
    super.onPause();
    // Cancels a pending spinner stop while paused; handler is null if initData never ran.
    if (handler != null) {
      handler.removeCallbacks(hideLoadingRunnable);
    }
  }

  @Override public void onDestroyView() {
    super.onDestroyView();
    // Pairs with the registration at the end of initData.
    XmPlayerManager.getInstance(getActivity()).removePlayerStatusListener(this);
  }
}
