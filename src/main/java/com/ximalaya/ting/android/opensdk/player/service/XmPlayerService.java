package com.ximalaya.ting.android.opensdk.player.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.advert.AdPlayManager;
import com.ximalaya.ting.android.opensdk.player.receiver.MediaButtonReceiver;

import java.util.List;
import java.util.Map;

/**
 * The player: runs in the app's process, plays the list with one MediaPlayer and reports to the
 * listener XmPlayerManager sets. Before each track it asks AdPlayManager for the pre-roll, and
 * before streaming it asks the StatusListener for a downloaded copy. While it runs, the system
 * routes the media keys to MediaButtonReceiver.
 */
public class XmPlayerService extends Service {
    private static final int PROGRESS_INTERVAL = 1000;
    private static XmPlayerService instance;

    /** Free-flow proxy for the ad download; used when host and a positive port are set. */
    public String proxyHost;
    public int proxyPort;
    public String proxyAuthorization;
    public Map<String, String> proxyHeaders;
    /** One-shot: AdPlayManager skips the next pre-roll and clears the flag. */
    public boolean skipNextAd;

    private final PlayListControl playList = new PlayListControl();
    private Handler handler;
    private MediaPlayer mediaPlayer;
    private PlayerStatusListener listener;
    private StatusListener statusListener;
    /** The sound that is loaded or loading; it stays when the list is replaced. */
    private Track current;
    private boolean onlineMode = true;
    /** Play was asked for and not paused since; covers the pre-roll and preparing. */
    private boolean playRequested;
    private boolean adPending;
    private boolean preparing;
    private boolean prepared;

    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (isPlaying()) {
                listener.onPlayProgress(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    public static XmPlayerService getService() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        instance = this;
        audioManager().registerMediaButtonEventReceiver(mediaButtonReceiver());
        XmPlayerManager.getInstance(this).onServiceCreated(this);
    }

    private AudioManager audioManager() {
        return (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    }

    private ComponentName mediaButtonReceiver() {
        return new ComponentName(this, MediaButtonReceiver.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        stopSound();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // A service started again before this one's end was handled is the instance now.
        if (instance == this) {
            instance = null;
            audioManager().unregisterMediaButtonEventReceiver(mediaButtonReceiver());
        }
        XmPlayerManager.getInstance(this).onServiceDestroyed();
        super.onDestroy();
    }

    /**
     * Receives every event of the player (XmPlayerManager hands them to the app's listeners).
     */
    public void setPlayerStatusListener(PlayerStatusListener listener) {
        this.listener = listener;
    }

    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public PlayListControl getPlayListControl() {
        return playList;
    }

    public Track getCurrentTrack() {
        return current;
    }

    /**
     * Replaces the list; the loaded sound goes on until play(index, ..) picks one.
     */
    public void setPlayList(Map<String, String> params, List<Track> tracks) {
        playList.setPlayList(params, tracks);
        if (current != null) {
            playList.setCurrentIndex(playList.getTracks().indexOf(current));
        }
    }

    /**
     * Makes the track at index current; it starts (after the pre-roll) when autoPlay is set.
     */
    public void play(int index, boolean autoPlay) {
        Track track = playList.get(index);
        if (track == null) {
            return;
        }
        stopSound();
        Track old = current;
        playList.setCurrentIndex(index);
        current = track;
        listener.onSoundSwitch(old, track);
        if (autoPlay) {
            startSound();
        }
    }

    /**
     * Resumes the current sound, or starts the list when none is current.
     */
    public void play() {
        if (current == null) {
            play(Math.max(playList.getCurrentIndex(), 0), true);
        } else {
            startSound();
        }
    }

    public void pause() {
        playRequested = false;
        if (adPending) {
            adPending = false;
            AdPlayManager.getInstance(this).stopAds();
        }
        if (isPlaying()) {
            mediaPlayer.pause();
            handler.removeCallbacks(progressTick);
        }
        listener.onPlayPause();
    }

    public void playNext() {
        int next = playList.nextIndex(false);
        if (next >= 0) {
            play(next, true);
        }
    }

    public void playPre() {
        int previous = playList.previousIndex();
        if (previous >= 0) {
            play(previous, true);
        }
    }

    public void seekTo(int ms) {
        if (prepared) {
            mediaPlayer.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    /**
     * Playing, or about to: the pre-roll or the preparing of a sound asked to play.
     */
    public boolean isPlaybackActive() {
        return playRequested;
    }

    /**
     * Whether the current sound streams from the network (not a downloaded file).
     */
    public boolean isOnlineMode() {
        return onlineMode;
    }

    private void startSound() {
        final Track track = current;
        if (track == null) {
            return;
        }
        playRequested = true;
        if (prepared) {
            startPlayer();
        } else if (!preparing && !adPending) {
            adPending = true;
            AdPlayManager.getInstance(this).playAds(track, 0, new AdPlayManager.AdPlayCallback() {
                @Override
                public void onFinished(boolean finished) {
                    // false: the pre-roll was cancelled by a pause or a switch.
                    if (finished && track == current && adPending) {
                        adPending = false;
                        prepare(track);
                    }
                }
            });
        }
    }

    private void prepare(Track track) {
        String path = downloadedPath(track);
        onlineMode = TextUtils.isEmpty(path);
        if (onlineMode) {
            path = firstNonEmpty(track.getPlayUrl64(), track.getPlayUrl32(), track.getRadioRate64AacUrl(),
                    track.getRadioRate24AacUrl(), track.getRadioRate64TsUrl(), track.getRadioRate24TsUrl());
        }
        try {
            MediaPlayer player = getMediaPlayer();
            player.reset();
            player.setDataSource(path);
            preparing = true;
            listener.onBufferingStart();
            player.prepareAsync();
        } catch (Exception e) {
            onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    private String downloadedPath(Track track) {
        if (statusListener == null) {
            return null;
        }
        try {
            return statusListener.getDownloadedTrackPath(track);
        } catch (Exception e) {
            return null;
        }
    }

    private static String firstNonEmpty(String... values) {
        for (String value : values) {
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        }
        return null;
    }

    private void startPlayer() {
        mediaPlayer.start();
        listener.onPlayStart();
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    /**
     * Drops the loaded sound and any pre-roll; onPlayStop when something was under way.
     */
    private void stopSound() {
        boolean active = playRequested || prepared;
        if (adPending) {
            adPending = false;
            AdPlayManager.getInstance(this).stopAds();
        }
        handler.removeCallbacks(progressTick);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }
        preparing = false;
        prepared = false;
        playRequested = false;
        if (active && current != null) {
            listener.onPlayStop();
        }
    }

    private void onError(int what, int extra) {
        handler.removeCallbacks(progressTick);
        preparing = false;
        prepared = false;
        playRequested = false;
        listener.onError(new XmPlayerException(what, extra));
    }

    private MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    preparing = false;
                    prepared = true;
                    listener.onBufferingStop();
                    listener.onSoundPrepared();
                    if (playRequested) {
                        startPlayer();
                    }
                }
            });
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // A service that is no longer the player (stopped on exit) plays nothing more.
                    if (instance != XmPlayerService.this) {
                        return;
                    }
                    handler.removeCallbacks(progressTick);
                    playRequested = false;
                    prepared = false;
                    listener.onSoundCompleted();
                    int next = playList.nextIndex(true);
                    if (next == playList.getCurrentIndex()) {
                        stopSound();
                        startSound();
                    } else if (next >= 0) {
                        play(next, true);
                    }
                }
            });
            mediaPlayer.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(MediaPlayer mp, int percent) {
                    listener.onBufferingUpdate(percent);
                }
            });
            mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                @Override
                public boolean onInfo(MediaPlayer mp, int what, int extra) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        listener.onBufferingStart();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                        listener.onBufferingStop();
                    }
                    return false;
                }
            });
            mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    XmPlayerService.this.onError(what, extra);
                    return true;
                }
            });
        }
        return mediaPlayer;
    }
}
