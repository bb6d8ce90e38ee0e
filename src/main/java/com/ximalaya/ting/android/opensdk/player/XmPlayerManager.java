package com.ximalaya.ting.android.opensdk.player;

import android.content.Context;
import android.content.Intent;

import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.TrackConverter;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.service.PlayListControl;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.opensdk.player.service.StatusListener;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's one handle on the player. It drives XmPlayerService (same process), which it starts
 * in init(); until the service runs it keeps the list it was given, so the current sound is known
 * at once. Listeners get every event on the main thread.
 */
public class XmPlayerManager {
    private static volatile XmPlayerManager instance;

    private final Context appContext;
    private final List<PlayerStatusListener> listeners = new CopyOnWriteArrayList<>();
    private final List<ConnectedCallback> connectedCallbacks = new ArrayList<>();
    /** Last position (ms) reached in each track, by track id. */
    private final Map<Long, Integer> historyPositions = new HashMap<>();
    /** The list given before the service runs; handed over when it does. */
    private final PlayListControl pendingList = new PlayListControl();
    private boolean pendingPlay;
    private XmPlayerService service;
    private StatusListener statusListener;

    /**
     * Run once the player service is connected.
     */
    public interface ConnectedCallback {
        void onConnected();
    }

    private XmPlayerManager(Context context) {
        appContext = context.getApplicationContext();
    }

    public static XmPlayerManager getInstance(Context context) {
        if (instance == null) {
            synchronized (XmPlayerManager.class) {
                if (instance == null) {
                    instance = new XmPlayerManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the player service; isConnected() once it has been created.
     */
    public void init() {
        if (service == null) {
            appContext.startService(new Intent(appContext, XmPlayerService.class));
        }
    }

    /**
     * Stops the service and forgets the listeners; the next getInstance builds a new manager.
     */
    public void release() {
        if (service != null) {
            appContext.stopService(new Intent(appContext, XmPlayerService.class));
        }
        listeners.clear();
        instance = null;
    }

    public boolean isConnected() {
        return service != null;
    }

    public void runWhenConnected(ConnectedCallback callback) {
        if (service != null) {
            callback.onConnected();
        } else {
            connectedCallbacks.add(callback);
            init();
        }
    }

    /**
     * Called by XmPlayerService.onCreate.
     */
    public void onServiceCreated(XmPlayerService service) {
        this.service = service;
        service.setPlayerStatusListener(dispatcher);
        service.setStatusListener(statusListener);
        service.getPlayListControl().setPlayMode(pendingList.getPlayMode());
        if (pendingList.getCurrentIndex() >= 0) {
            service.setPlayList(pendingList.getParams(), pendingList.getTracks());
            service.play(pendingList.getCurrentIndex(), pendingPlay);
            pendingList.setPlayList(null, null);
            pendingPlay = false;
        }
        List<ConnectedCallback> callbacks = new ArrayList<>(connectedCallbacks);
        connectedCallbacks.clear();
        for (ConnectedCallback callback : callbacks) {
            callback.onConnected();
        }
    }

    /**
     * Called by XmPlayerService.onDestroy.
     */
    public void onServiceDestroyed() {
        service = null;
    }

    public void playList(List<Track> tracks, int startIndex) {
        CommonTrackList<Track> trackList = CommonTrackList.newInstance();
        trackList.getTracks().addAll(tracks);
        playList(trackList, startIndex);
    }

    /**
     * Plays the list from startIndex; the track there is current when this returns. A track that
     * is current already goes on from where it is, resumed if paused (HistoryCache restores the
     * saved list whenever a play bar loads).
     */
    public void playList(CommonTrackList trackList, int startIndex) {
        List<Track> tracks = trackList.getTracks();
        if (tracks == null || startIndex < 0 || startIndex >= tracks.size()) {
            return;
        }
        if (service == null) {
            pendingList.setPlayList(trackList.getParams(), tracks);
            pendingList.setCurrentIndex(startIndex);
            pendingPlay = true;
            init();
            return;
        }
        Track current = service.getCurrentTrack();
        service.setPlayList(trackList.getParams(), tracks);
        if (tracks.get(startIndex).equals(current)) {
            service.getPlayListControl().setCurrentIndex(startIndex);
            // No switch saves the new list, so it is saved here.
            cachePlayList();
            if (!service.isPlaybackActive()) {
                service.play();
            }
        } else {
            service.play(startIndex, true);
        }
    }

    /**
     * A radio plays as a one-item list holding it as a Track of kind "radio".
     */
    public void playRadio(Radio radio) {
        playList(Collections.singletonList(TrackConverter.radioToTrack(radio)), 0);
    }

    public void play() {
        if (service != null) {
            service.play();
        } else if (pendingList.getCurrentIndex() >= 0) {
            pendingPlay = true;
            init();
        }
    }

    public void pause() {
        if (service != null) {
            service.pause();
        } else {
            pendingPlay = false;
        }
    }

    public void playNext() {
        if (service != null) {
            service.playNext();
        }
    }

    public void playPrevious() {
        if (service != null) {
            service.playPre();
        }
    }

    public void seekTo(int ms) {
        if (service != null) {
            service.seekTo(ms);
        }
    }

    public boolean isPlaying() {
        return service != null && service.isPlaying();
    }

    /**
     * Playing, or asked to play and still in the pre-roll or preparing.
     */
    public boolean isPlaybackActive() {
        return service != null ? service.isPlaybackActive() : pendingPlay;
    }

    /**
     * The current sound: a Radio for a radio, else the Track.
     */
    public PlayableModel getCurrentModel() {
        Track track = service != null ? service.getCurrentTrack() : pendingList.get(pendingList.getCurrentIndex());
        if (track != null && "radio".equals(track.getKind())) {
            return TrackConverter.trackToRadio(track);
        }
        return track;
    }

    /**
     * A copy of the player's list and its params.
     */
    public CommonTrackList getCommonTrackList() {
        CommonTrackList<Track> trackList = CommonTrackList.newInstance();
        trackList.getTracks().addAll(playList().getTracks());
        trackList.setParams(playList().getParams());
        return trackList;
    }

    public int getCurrentIndex() {
        return playList().getCurrentIndex();
    }

    /**
     * Last position in ms reached in the track during this run, 0 if none.
     */
    public int getHistoryPos(long trackId) {
        Integer position = historyPositions.get(trackId);
        return position != null ? position : 0;
    }

    public PlayListControl.PlayMode getPlayMode() {
        return playList().getPlayMode();
    }

    public void setPlayMode(PlayListControl.PlayMode playMode) {
        playList().setPlayMode(playMode);
    }

    public void addPlayerStatusListener(PlayerStatusListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerStatusListener(PlayerStatusListener listener) {
        listeners.remove(listener);
    }

    /**
     * The app's side, asked for downloaded files; null clears it.
     */
    public void setStatusListener(StatusListener statusListener) {
        this.statusListener = statusListener;
        if (service != null) {
            service.setStatusListener(statusListener);
        }
    }

    /**
     * Nothing to do: the player asks the StatusListener for a downloaded copy each time it loads
     * a sound, so the next play of this track takes the file.
     */
    public void onDownloadCompleted(Track track) {
    }

    private void cachePlayList() {
        HistoryCache cache = HistoryCache.getInstance(appContext);
        if (cache != null) {
            cache.cachePlayList();
        }
    }

    private PlayListControl playList() {
        return service != null ? service.getPlayListControl() : pendingList;
    }

    /** Hands the service's events to the listeners; keeps positions and the saved list. */
    private final PlayerStatusListener dispatcher = new PlayerStatusListener() {
        @Override
        public void onPlayStart() {
            for (PlayerStatusListener l : listeners) {
                l.onPlayStart();
            }
        }

        @Override
        public void onPlayPause() {
            for (PlayerStatusListener l : listeners) {
                l.onPlayPause();
            }
        }

        @Override
        public void onPlayStop() {
            for (PlayerStatusListener l : listeners) {
                l.onPlayStop();
            }
        }

        @Override
        public void onSoundCompleted() {
            for (PlayerStatusListener l : listeners) {
                l.onSoundCompleted();
            }
        }

        @Override
        public void onSoundPrepared() {
            for (PlayerStatusListener l : listeners) {
                l.onSoundPrepared();
            }
        }

        @Override
        public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {
            // Nothing else saves the list, so it is saved on every switch for the next start.
            cachePlayList();
            for (PlayerStatusListener l : listeners) {
                l.onSoundSwitch(oldModel, newModel);
            }
        }

        @Override
        public void onBufferingStart() {
            for (PlayerStatusListener l : listeners) {
                l.onBufferingStart();
            }
        }

        @Override
        public void onBufferingStop() {
            for (PlayerStatusListener l : listeners) {
                l.onBufferingStop();
            }
        }

        @Override
        public void onBufferingUpdate(int percent) {
            for (PlayerStatusListener l : listeners) {
                l.onBufferingUpdate(percent);
            }
        }

        @Override
        public void onPlayProgress(int currPos, int duration) {
            Track track = service != null ? service.getCurrentTrack() : null;
            if (track != null) {
                historyPositions.put(track.getDataId(), currPos);
            }
            for (PlayerStatusListener l : listeners) {
                l.onPlayProgress(currPos, duration);
            }
        }

        @Override
        public boolean onError(XmPlayerException exception) {
            boolean handled = false;
            for (PlayerStatusListener l : listeners) {
                handled |= l.onError(exception);
            }
            return handled;
        }
    };
}
