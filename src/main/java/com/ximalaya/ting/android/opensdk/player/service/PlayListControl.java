package com.ximalaya.ting.android.opensdk.player.service;

import com.ximalaya.ting.android.opensdk.model.track.Track;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The player's list: the tracks, the params they were requested with, the current index and the
 * play mode that picks the next one.
 */
public class PlayListControl {

    public enum PlayMode {
        /** 列表循环: after the last track comes the first. */
        PLAY_MODEL_LIST,
        /** 单曲循环: a completed track plays again. */
        PLAY_MODEL_SINGLE_LOOP,
        /** 随机播放 */
        PLAY_MODEL_RANDOM
    }

    private final List<Track> tracks = new ArrayList<>();
    private Map<String, String> params;
    private int currentIndex = -1;
    private PlayMode playMode = PlayMode.PLAY_MODEL_LIST;
    private final Random random = new Random();

    /**
     * Replaces the list; no track is current until setCurrentIndex.
     */
    public void setPlayList(Map<String, String> params, List<Track> list) {
        tracks.clear();
        if (list != null) {
            tracks.addAll(list);
        }
        this.params = params;
        currentIndex = -1;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setCurrentIndex(int index) {
        currentIndex = index;
    }

    /**
     * The track at index, or null when index is outside the list.
     */
    public Track get(int index) {
        return index >= 0 && index < tracks.size() ? tracks.get(index) : null;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode playMode) {
        this.playMode = playMode;
    }

    /**
     * Index to play after the current one, or -1 for an empty list. afterCompletion keeps the
     * single loop on its track; a next asked for by the user always moves on.
     */
    public int nextIndex(boolean afterCompletion) {
        int size = tracks.size();
        if (size == 0) {
            return -1;
        }
        if (afterCompletion && playMode == PlayMode.PLAY_MODEL_SINGLE_LOOP) {
            return Math.max(currentIndex, 0);
        }
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            return randomIndex();
        }
        return (currentIndex + 1) % size;
    }

    /**
     * Index before the current one (the last before the first), or -1 for an empty list.
     */
    public int previousIndex() {
        int size = tracks.size();
        if (size == 0) {
            return -1;
        }
        if (playMode == PlayMode.PLAY_MODEL_RANDOM) {
            return randomIndex();
        }
        return currentIndex <= 0 ? size - 1 : currentIndex - 1;
    }

    /**
     * Any index but the current one, unless the list holds one track.
     */
    private int randomIndex() {
        int size = tracks.size();
        if (currentIndex < 0 || currentIndex >= size) {
            return random.nextInt(size);
        }
        if (size == 1) {
            return 0;
        }
        int index = random.nextInt(size - 1);
        return index >= currentIndex ? index + 1 : index;
    }
}
