package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * Player events, called on the main thread. Positions and durations are in milliseconds.
 */
public interface PlayerStatusListener {

    void onPlayStart();

    void onPlayPause();

    void onPlayStop();

    void onSoundCompleted();

    void onSoundPrepared();

    /**
     * The current sound changed; newModel is the list item (a Track, also for radios).
     */
    void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel);

    void onBufferingStart();

    void onBufferingStop();

    /**
     * Buffered part of the current sound, 0-100.
     */
    void onBufferingUpdate(int percent);

    void onPlayProgress(int currPos, int duration);

    boolean onError(XmPlayerException exception);
}
