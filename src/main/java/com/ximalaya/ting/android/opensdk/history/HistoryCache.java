/*
 * Holds the recent play history in memory and persists it as a Gson JSON string in shared
 * preferences, alongside a separately saved copy of the player's queue and index. The singleton
 * loads the stored list when it is created. addTrack and addRadio move the matching entry to the
 * front, cap the size and call save. save goes through saveHistories, which replaces the list with
 * a fresh copy, writes the JSON and notifies listeners. cachePlayList stores the current queue and
 * index, and restorePlayback reads them back and starts playback, through the player manager in
 * the main process or through the player service in the player process.
 */
package com.ximalaya.ting.android.opensdk.history;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.opensdk.config.StorageKeys;
import com.ximalaya.ting.android.opensdk.image.NetworkTypeUtils;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class HistoryCache {
    private Context appContext;
    private static volatile HistoryCache instance;
    /**
     * Copy-on-write, so the loops in addTrack and addRadio iterate a snapshot and may remove
     * entries mid-loop without a ConcurrentModificationException.
     */
    private CopyOnWriteArrayList<HistoryModel> historyList = null;
    private int maxSize = 100;  //最多缓存的历史数目
    /**
     * Notified after every saveHistories call; emptied by release.
     */
    private List<HistoryChangeListener> listeners = new ArrayList<>();

    private HistoryCache(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext();
        }
        load();
    }

    /**
     * If the first call passes a null context, nothing is created and null is returned. Once
     * created, any context is ignored.
     */
    public static HistoryCache getInstance(Context context) {
        if (instance == null) {
            synchronized (HistoryCache.class) {
                if (instance == null && context != null) {
                    instance = new HistoryCache(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Entries are kept in the list, only flagged, so that CloudHistoryManager.pushDeletions can
     * find them and report them to the server.
     */
    public void markAllDeleted() {
        if (historyList != null) {
            for (HistoryModel historyModel : historyList) {
                historyModel.setDeleted(true);
                historyModel.setDeleteTime(System.currentTimeMillis());
            }
            save();
        }
    }

    /**
     * Reloads from preferences when the list is empty. Returns the live list, not a copy, so
     * callers that mutate it change the cache directly.
     */
    public CopyOnWriteArrayList<HistoryModel> getHistories() {
        if (historyList == null || historyList.size() == 0) {
            load();
        }
        return historyList;
    }

    private void notifyListeners() {
        for (HistoryChangeListener l : listeners) {
            if (l != null) {
                l.onHistoryChanged();
            }
        }
    }


    /**
     * 添加一个收听历史
     */
    public void addRadio(Radio radio) {
        // The list is null only when no context was available at load time, in which case adding
        // does nothing.
        if (historyList == null || radio == null) {
            return;
        } else {
            try {
                // Removes every entry for the same radio id, so the new entry replaces the old one
                // at the front.
                for (HistoryModel model : historyList) {
                    Radio r = model.getRadio();
                    if (r != null && r.getDataId() == radio.getDataId()) {
                        historyList.remove(model);
                    }
                }

                // Only one entry is dropped. A full list of 100 with no duplicate loses its last
                // entry and returns to 100 after the insert. A list already longer than maxSize,
                // which saveHistories accepts, stays longer.
                if (historyList.size() >= maxSize) {
                    historyList.remove(historyList.size() - 1);
                }

                HistoryModel entry = new HistoryModel(radio, false);
                // Radio entries end one millisecond after they start; track entries use equal
                // start and end times.
                entry.setStartEndTime(System.currentTimeMillis(), System.currentTimeMillis() + 1);
                historyList.add(0, entry);

                save();
            } catch (Exception e) {
            }
        }
    }

    public void addTrack(Track track) {
        if (historyList == null || track == null) {
            return;
        } else {
            try {
                // Entries are matched by album, not by track. A new track replaces any entry from
                // the same album with a positive album id, so the list keeps at most one track per
                // such album. Tracks without an album, or with album id 0 or less, never replace
                // anything.
                for (HistoryModel model : historyList) {
                    Track t = model.getTrack();
                    if (t != null && t.getAlbum() != null && track.getAlbum() != null && t.getAlbum().getAlbumId() == track.getAlbum().getAlbumId()
                            && t.getAlbum().getAlbumId() > 0) {
                        historyList.remove(model);
                    }
                }

                if (historyList.size() >= maxSize) {
                    historyList.remove(historyList.size() - 1);
                }
                HistoryModel entry = new HistoryModel(track, false);
                entry.setStartEndTime(System.currentTimeMillis(), System.currentTimeMillis());
                historyList.add(0, entry);
                save();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Passes the field itself; saveHistories still swaps it for a new copy.
     */
    private synchronized void save() {
        saveHistories(historyList);

    }

    /**
     * Copying means later changes to the caller's list do not reach the cache. Listeners are
     * notified on the calling thread while this object's lock is held.
     */
    public synchronized void saveHistories(List<HistoryModel> historyList) {
        Gson gson = new Gson();
        this.historyList = new CopyOnWriteArrayList<>(historyList);
        String jsonStr = gson.toJson(this.historyList);
        SharedPrefsHelper.getInstance(appContext).saveString(StorageKeys.radioTrackHistoryKey, jsonStr);
        notifyListeners();
    }

    /**
     * An empty or missing string, or JSON that fails to parse, leaves any existing list as it is,
     * or else an empty one.
     */
    private void load() {
        // Without a context the list stays null, and addTrack, addRadio and markAllDeleted do
        // nothing.
        if (appContext == null)
            return;
        String history = SharedPrefsHelper.getInstance(appContext).getString(StorageKeys.radioTrackHistoryKey);
        if (!TextUtils.isEmpty(history)) {
            try {
                Type genericsType = new TypeToken<List<HistoryModel>>() {
                }.getType();
                Gson gson = new Gson();
                List<HistoryModel> historys = gson.fromJson(history, genericsType);
                if (historys != null) {
                    historyList = new CopyOnWriteArrayList<>(historys);
                }

            } catch (Exception e) {

            }
        }
        if (historyList == null) {
            historyList = new CopyOnWriteArrayList<>();
        }
    }

    /**
     * Does nothing when the player has no queue or an empty one.
     */
    public void cachePlayList() {
        CommonTrackList trackList = XmPlayerManager.getInstance(appContext).getCommonTrackList();
        int currentPlayIndex = 0;
        if (trackList == null || trackList.getTracks() == null || trackList.getTracks().size() == 0)
            return;

        currentPlayIndex = XmPlayerManager.getInstance(appContext).getCurrentIndex();
        SaveTrackListTask task = new SaveTrackListTask(currentPlayIndex, trackList);
        // Queues longer than 50 tracks are serialized on a new thread; for example 51 tracks go to
        // a thread, while 50 run on the caller's thread.
        if (trackList.getTracks().size() > 50) {
            Thread thread = new Thread(task);
            thread.start();
        } else {
            task.run();
        }

    }

    /**
     * 针对非UI数组的序列化操作在这个task里面做
     */
    public class SaveTrackListTask implements Runnable {
        private int playIndex;
        private CommonTrackList trackList;

        public SaveTrackListTask(int playIndex, CommonTrackList trackList) {
            this.playIndex = playIndex;
            this.trackList = trackList;
        }

        @Override
        public void run() {
            try {
                String json = new Gson().toJson(trackList);
                SharedPrefsHelper.getInstance(appContext).saveString(StorageKeys.playListHistoryKey, json);
                SharedPrefsHelper.getInstance(appContext).saveInt(StorageKeys.playIndexHistoryKey, playIndex);
            } catch (Exception e) {
                e.printStackTrace();
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
            }
        }
    }

    public int restorePlaybackDefault() {
        return restorePlayback(true);
    }

    /**
     * Returns the index it started playing, or -1 when nothing is stored, the list is empty, the
     * index is out of range, the player service is absent, or an exception occurs. In a process
     * that is neither the main nor the player process, the index is still returned even though
     * nothing plays.
     */
    public int restorePlayback(boolean autoPlay) {
        int index = -1;
        String playListHistory = SharedPrefsHelper.getInstance(appContext).getString(StorageKeys.playListHistoryKey);
        boolean isPlayListHistoryEmpty = TextUtils.isEmpty(playListHistory);

        try {

            if (!isPlayListHistoryEmpty) {
                Type genericsType = new TypeToken<CommonTrackList<Track>>() {
                }.getType();
                Gson gson = new Gson();
                CommonTrackList trackList = gson.fromJson(playListHistory, genericsType);
                if (trackList == null)
                    return index;
                List<Track> list = trackList.getTracks();
                if (list == null || list.size() == 0) {
                    return index;
                }

                // A missing index defaults to 0. For example, with 3 stored tracks a saved index
                // of 3 is out of range, so -1 is returned.
                int playIndex = SharedPrefsHelper.getInstance(appContext).getInt(StorageKeys.playIndexHistoryKey, 0);
                if (playIndex < list.size() && playIndex >= 0) {
                    // autoPlay is only passed on the player-service path; the main-process path
                    // calls playList without it.
                    if (NetworkTypeUtils.isMainProcess(appContext)) {
                        XmPlayerManager.getInstance(appContext).playList(trackList, playIndex);
                    } else if (NetworkTypeUtils.isPlayerProcess(appContext)) {
                        XmPlayerService service = XmPlayerService.getService();
                        if (service == null)
                            return index;
                        service.setPlayList(trackList.getParams(), trackList.getTracks());
                        service.play(playIndex, autoPlay);
                    }
                    index = playIndex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * The next getInstance call builds a new cache and reloads the list from preferences.
     */
    public static void release() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }
}
