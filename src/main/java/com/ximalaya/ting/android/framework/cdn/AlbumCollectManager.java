/*
 * Keeps the user's collected albums as one process-wide list, saved as a single JSON array in
 * shared preferences under COLLECT_ALLBUM. The list is read when the singleton is built and read
 * again whenever it is found empty. Every add or remove rewrites the whole array and then calls
 * each registered HistoryChangeListener. Albums are matched by id only, new ones go to the front,
 * and release() drops the instance so the next getInstance reloads from storage.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.opensdk.history.HistoryChangeListener;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AlbumCollectManager {
    private static AlbumCollectManager instance;
    private Context context;
    private List<Album> albums = null;
    private boolean collectSyncEnabled = false;

    private AlbumCollectManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = FrameworkContext.getAppContext();
        }
        loadAlbums();
    }

    /**
     * Builds the single instance lazily with double-checked locking; the context is used only on
     * the first call, and later arguments are ignored.
     */
    public static AlbumCollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (AlbumCollectManager.class) {
                if (instance == null) {
                    instance = new AlbumCollectManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Does nothing when the list is empty or either side is null; otherwise it removes the first
     * entry with a matching id, then saves and notifies even if nothing matched.
     */
    public void removeAlbum(final Album album) {

        if (albums == null || album == null || albums.size() == 0) {
            return;
        }
        Iterator<Album> iterator = albums.iterator();
        while (iterator.hasNext()) {
            Album next = iterator.next();
            if (next != null && next.getId() == album.getId()) {
                iterator.remove();
                break;
            }
        }
        saveAlbums();
    }


    /**
     * An empty list is read again from storage before it is returned. The returned object is the
     * internal list itself, so changes made through it are not saved.
     */
    public List<Album> getAlbums() {
        if (albums == null || albums.size() == 0) {
            loadAlbums();
        }
        return albums;
    }

    /**
     * Skips an album whose id is already present; otherwise it inserts at index 0 so the newest
     * collection comes first.
     */
    public void addAlbum(final Album album) {
        if (albums == null || album == null) {
            return;
        }
        for (Album one : albums) {
            if (one.getId() == album.getId()) {
                return;
            }
        }
        albums.add(0, album);
        saveAlbums();
    }

    public boolean containsAlbum(Album album) {
        if (albums == null || album == null) {
            return false;
        }
        for (Album one : albums) {
            if (one.getId() == album.getId()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves albums untouched when there is no context. A JSON parse failure is swallowed, and a
     * list that is still null becomes an empty LinkedList so later adds work.
     */
    private void loadAlbums() {
        if (context == null) {
            return;
        }

        String json = SharedPrefsHelper.getInstance(context).getString("COLLECT_ALLBUM");
        collectSyncEnabled = SharedPrefsHelper.getInstance(context).getBoolean("is_collect_album_sync");
        Log.e("COLLECT_ALLBUM", json);
        if (json != null && !json.equals("")) {
            try {
                Gson gson = new Gson();
                albums = gson.fromJson(json, new TypeToken<List<Album>>() {
                }.getType());
            } catch (Exception e) {
            }
        }
        if (albums == null) {
            albums = new LinkedList<>();
        }
    }

    private void saveAlbums() {
        // Allowing special floating values lets NaN or infinite fields be written instead of Gson
        // throwing.
        Gson gson = new GsonBuilder()
                .serializeSpecialFloatingPointValues()
                .create();
        String json;
        try {
            json = gson.toJson(albums);
            SharedPrefsHelper.getInstance(context).saveString("COLLECT_ALLBUM", json);
        } catch (Exception e) {
            Logger2.error("AlbumCollectManager", CdnUtil.exception2String(e));
        }
        // Listeners are notified even if the write failed.
        notifyListeners();
    }

    private void notifyListeners() {
        for (HistoryChangeListener listener : listeners) {
            if (listener != null) {
                listener.onHistoryChanged();
            }
        }
    }

    private List<HistoryChangeListener> listeners = new ArrayList<>();

    /**
     * Clears the listeners and forgets the instance, so the next getInstance call builds a fresh
     * one that reloads from preferences.
     */
    public static void release() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }

    }
}
