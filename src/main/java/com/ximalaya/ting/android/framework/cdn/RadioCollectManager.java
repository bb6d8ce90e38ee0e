/*
 * Keeps the user's collected radios as a list stored as JSON under the COLLECT_RADIO key in shared
 * preferences, loaded when the singleton is built. Radios are matched by schedule ID: adding puts
 * a new one at the front and ignores duplicates, and removing drops the first match. Each change
 * rewrites the whole list and then notifies the registered DataChangeListeners. release clears the
 * listeners and drops the instance, so the next getInstance reloads from storage.
 */
package com.ximalaya.ting.android.framework.cdn;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.opensdk.data.DataChangeListener;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.player.cdn.CdnUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 电台收藏相关管理者，存储电台收藏信息
 */
public class RadioCollectManager {

    /**
     * Application context, so the singleton does not hold on to an Activity.
     */
    private Context context;
    /**
     * Newest first. It stays null only if no context was available at load time, and then add,
     * isCollected and remove do nothing.
     */
    private List<Radio> collectedRadios;
    private static RadioCollectManager instance;
    /**
     * Notified after every save; release clears it.
     */
    private List<DataChangeListener> listeners = new ArrayList<>();

    private RadioCollectManager(Context context) {
        if (context != null) {
            this.context = context.getApplicationContext();
        } else {
            this.context = FrameworkContext.getAppContext();
        }
        loadCollectedRadios();
    }

    public static RadioCollectManager getInstance(Context context) {
        if (instance == null) {
            synchronized (RadioCollectManager.class) {
                if (instance == null) {
                    instance = new RadioCollectManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * A parse failure is swallowed and leaves the field as it was; a field that is still null
     * becomes an empty LinkedList, so callers get a list whenever a context exists.
     */
    private void loadCollectedRadios() {
        if (context != null) {
            String json = SharedPrefsHelper.getInstance(context).getString("COLLECT_RADIO");
            if (json != null && !json.equals("")) {
                try {
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<Radio>>() {
                    }.getType();
                    collectedRadios = gson.fromJson(json, type);
                } catch (Exception e) {

                }
            }
            if (collectedRadios == null) {
                collectedRadios = new LinkedList<>();
            }
        }
    }

    /**
     * @param radio 需要添加的收藏Radio
     */
    public void addCollect(Radio radio) {
        if (collectedRadios != null && radio != null) {
            for (Radio one : collectedRadios) {
                // The same schedule ID means the radio is already collected, so nothing is saved
                // or notified.
                if (one.getScheduleID() == radio.getScheduleID()) {
                    return;
                }
            }
            collectedRadios.add(0, radio);
            saveCollectedRadios();
        }
    }

    private void saveCollectedRadios() {
        // serializeSpecialFloatingPointValues lets NaN or infinite float fields be written instead
        // of making Gson throw. Listeners are notified even when the write fails.
        GsonBuilder builder = new GsonBuilder().serializeSpecialFloatingPointValues();
        Gson gson = builder.create();
        try {
            String json = gson.toJson(collectedRadios);
            SharedPrefsHelper.getInstance(context).saveString("COLLECT_RADIO", json);
        } catch (Exception e) {
            Logger2.error("RadioCollectManager", CdnUtil.exception2String(e));
        }
        notifyListeners();
    }

    private void notifyListeners() {
        for (DataChangeListener listener : listeners) {
            if (listener != null) {
                listener.onDataChanged();
            }
        }
    }

    /**
     * @return 返回已经收藏的节目列表
     */
    public List<Radio> getCollectedRadios() {
        // An empty list triggers a reload from preferences on every call, and the reload can
        // replace the list object, so a caller holding an older reference may not see later
        // changes.
        if (collectedRadios == null || collectedRadios.size() == 0) {
            loadCollectedRadios();
        }
        return collectedRadios;
    }

    /**
     * @param radio 需要判断的Radio
     * @return 返回输入的radio是否已经被收藏
     */
    public boolean isCollected(Radio radio) {
        if (collectedRadios == null || radio == null) {
            return false;
        }
        boolean contains = false;
        for (Radio one : collectedRadios) {
            if (one.getScheduleID() == radio.getScheduleID()) {
                contains = true;
                break;
            }
        }
        return contains;
    }

    /**
     * @param radio 需要移除的收藏radio
     */
    public void removeCollect(Radio radio) {
        // With nothing collected it returns without saving or notifying; otherwise it saves and
        // notifies even when no radio matched.
        if (collectedRadios == null || radio == null || collectedRadios.size() == 0) {
            return;
        }
        Iterator<Radio> it = collectedRadios.iterator();
        while (it.hasNext()) {
            Radio one = it.next();
            if (one != null && one.getScheduleID() == radio.getScheduleID()) {
                it.remove();
                break;
            }
        }
        saveCollectedRadios();
    }

    public static void release() {
        if (instance != null) {
            instance.listeners.clear();
            instance = null;
        }
    }
}
