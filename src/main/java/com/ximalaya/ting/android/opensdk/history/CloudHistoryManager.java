/*
 * Keeps the locally cached play history in step with the server copy for a logged-in user.
 * syncHistories reads the cached list from HistoryCache and calls pushDeletions for entries
 * flagged as deleted. Only after that succeeds does it call pushUnsynced for entries not yet
 * synced, then mark the whole list synced and optionally reload the server list into the cache.
 * Both push methods fill the shared pendingRecords buffer through addHistoryModel. Each builds a
 * JSON array from it while holding the buffer's lock, clears the buffer, and posts the array as
 * the play_history_records parameter.
 */
package com.ximalaya.ting.android.opensdk.history;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.util.Log;

import com.ximalaya.ting.android.opensdk.callback.DoneCallback;
import com.ximalaya.ting.android.opensdk.config.StorageKeys;
import com.ximalaya.ting.android.opensdk.image.BackgroundTask;
import com.ximalaya.ting.android.opensdk.image.Logger2;
import com.ximalaya.ting.android.opensdk.image.NetworkUtils;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.playhistory.CloudHistoryPlayableModel;
import com.ximalaya.ting.android.opensdk.model.playhistory.CloudHistoryRecord;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudHistoryManager {
    private static volatile CloudHistoryManager instance;
    /**
     * Static, so every construction with a non-null context overwrites it for all instances; a
     * null context leaves the previous value in place.
     */
    private static Context appContext;
    public static long lastSyncTime = 0;
    public static String historyKey = StorageKeys.cloudHistorySyncKey;
    private Map<Long, Integer> positionById;
    /**
     * A synchronized list uses itself as its lock, so the push methods' synchronized blocks also
     * hold back addTrack and addRadio calls from other threads while a batch is built, serialized
     * and cleared.
     */
    private List<CloudHistoryPlayableModel> pendingRecords;

    public CloudHistoryManager(Context context) {
        pendingRecords = Collections.synchronizedList(new ArrayList<CloudHistoryPlayableModel>());
        positionById = new HashMap<>();
        if (context != null) {
            appContext = context.getApplicationContext();
        }
    }


    /**
     * Double-checked locking on the volatile field. The first call must pass a non-null context
     * because getApplicationContext is called on it; later calls return the existing instance and
     * ignore the argument.
     */
    public static CloudHistoryManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CloudHistoryManager.class) {
                if (instance == null) {
                    instance = new CloudHistoryManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Content type 1 maps to a track entry and 2 to a radio entry. Any other type returns null,
     * and loadCloudHistory leaves that entry out.
     */
    public HistoryModel toHistoryModel(CloudHistoryPlayableModel cloudHistoryPlayableModel) {
        HistoryModel historyModel = null;
        switch (cloudHistoryPlayableModel.getContentType()) {
            case CloudHistoryPlayableModel.TRACK_TYPE:
                historyModel = new HistoryModel(cloudHistoryPlayableModel.getCloudHistoryTrack(), true);
                historyModel.setEndedAt(cloudHistoryPlayableModel.getPlayEndAt());
                break;
            case CloudHistoryPlayableModel.RADIO_TYPE:
                historyModel = new HistoryModel(cloudHistoryPlayableModel.getCloudHistoryRadio(), true);
                historyModel.setEndedAt(cloudHistoryPlayableModel.getPlayEndAt());
                break;
            default:
                break;
        }
        return historyModel;
    }

    /**
     * 从云端加载听筒哦历史
     */
    public void loadCloudHistory(final List<HistoryModel> list) {
        // Drops any records queued for upload before the fetch, so changes queued but not yet
        // pushed are discarded.
        pendingRecords.clear();
        XimalayaApi.getCloudHistory(new ResultCallback<CloudHistoryRecord>() {
            @Override
            public void onSuccess(final CloudHistoryRecord cloudHistoryRecord) {
                handleRecord(cloudHistoryRecord);
            }

            // A null record or a null history list leaves both the caller's list and the cache
            // untouched. Otherwise the caller's list is refilled in server order and saved into
            // HistoryCache, which copies it and notifies its listeners.
            public void handleRecord(CloudHistoryRecord cloudHistoryRecord) {
                if (cloudHistoryRecord != null && cloudHistoryRecord.getPlayHistories() != null) {
                    // The list is cleared in place. When called from syncHistories this is the
                    // cache's own live list, so its old contents are replaced even before
                    // saveHistories runs.
                    list.clear();
                    for (CloudHistoryPlayableModel cloudHistoryPlayableModel : cloudHistoryRecord.getPlayHistories()) {
                        HistoryModel historyModel = toHistoryModel(cloudHistoryPlayableModel);
                        if (historyModel != null) {
                            list.add(historyModel);
                        }
                    }
                    HistoryCache.getInstance(appContext).saveHistories(list);
                }

            }

            @Override
            public void onError(int code, String message) {
                Log.e("", "");
            }
        });
    }

    /**
     * Returns without doing anything when no user is logged in or the network is down. If the
     * deletion post fails, the merge, the sync flags and the reload are all skipped.
     */
    public void syncHistories(final boolean reload) {
        if (!UserInfoManager.getInstance().hasLogined() || !NetworkUtils.isNetworkAvailable(appContext))
            return;
        // getHistories returns the cache's live list, so the sync flags set below change the
        // cached entries themselves.
        final List<HistoryModel> histories = HistoryCache.getInstance(appContext).getHistories();
        pushDeletions(histories, new HistorySyncCallback() {

            @Override
            public void onSuccess() {
                pushUnsynced(histories, new DoneCallback() {

                    @Override
                    public void onDone() {
                        // Flags every entry, including ones that were already synced. Without
                        // reload, the change stays in memory until the cache is next saved.
                        for (HistoryModel history : histories) {
                            history.setSync(true);
                        }
                        if (reload) loadCloudHistory(histories);
                    }
                });

            }

            @Override
            public void onError(int code, String message) {
            }
        });
    }

    /**
     * Runs on a background task. The callback fires on that thread when there is nothing to
     * delete, or from the API callback after the post.
     */
    public void pushDeletions(final List<HistoryModel> list, final HistorySyncCallback callback) {
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {
                // Records already queued by direct addTrack or addRadio calls go out in this batch
                // too, serialized as deletions.
                synchronized (pendingRecords) {
                    if (list != null && !list.isEmpty()) {

                        for (HistoryModel history : list) {
                            if (history.isDeleted()) {
                                addHistoryModel(history);
                            }
                        }
                        if (!pendingRecords.isEmpty()) {
                            JSONArray records = new JSONArray();
                            for (CloudHistoryPlayableModel record : pendingRecords) {
                                JSONObject obj = record.getDeleteCloudHistoryJsonObject();
                                if (obj != null) {
                                    records.put(obj);
                                }
                            }
                            // The buffer is emptied before the network call. Deleted entries are
                            // still picked up on a later sync if the post fails, because their
                            // sync flag is only set on success.
                            clearPending();
                            if (records.length() > 0) {
                                String dataRecord = records.toString();
                                Logger2.log("CloudHistoryManager", dataRecord + "");
                                Map<String, String> params = new ArrayMap<>();
                                params.put("play_history_records", dataRecord);
                                XimalayaApi.deleteCloudHistory(params, new ResultCallback<PostResponse>() {

                                    @Override
                                    public void onSuccess(PostResponse postResponse) {
                                        handleResponse(postResponse);
                                    }

                                    public void handleResponse(PostResponse postResponse) {
                                        // Marks only the entries that are flagged deleted, which
                                        // keeps them out of the pushUnsynced batch that runs next.
                                        for (HistoryModel history : list) {
                                            if (history.isDeleted()) {
                                                history.setSync(true);
                                            }
                                        }
                                        callback.onSuccess();
                                    }

                                    @Override
                                    public void onError(int code, String message) {
                                        callback.onError(code, message);
                                    }
                                });
                            }
                        } else {
                            // A list with no deleted entries still reports success, so
                            // syncHistories goes on to the merge step.
                            callback.onSuccess();
                        }
                    } else {
                        // A null or empty list also counts as success.
                        callback.onSuccess();
                    }
                }


                return null;
            }
        }.start();
    }

    /**
     * Queues every entry whose sync flag is false. The list must be non-null. Running
     * pushDeletions first matters: it flags deleted entries as synced on success, so they are not
     * sent again here as merges.
     */
    public void pushUnsynced(final List<HistoryModel> list, final DoneCallback callback) {
        new BackgroundTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... param) {
                synchronized (pendingRecords) {
                    // Ends up holding the last unsynced entry in list order, or null if every
                    // entry was already synced.
                    HistoryModel model = null;
                    for (HistoryModel history : list) {
                        if (!history.isSync()) {
                            addHistoryModel(history);
                            model = history;
                        }
                    }

                    if (!pendingRecords.isEmpty()) {
                        JSONArray records = new JSONArray();
                        for (CloudHistoryPlayableModel record : pendingRecords) {
                            JSONObject obj = record.getMergeHistoryJsonObject();
                            if (obj != null) {
                                records.put(obj);
                            }
                        }
                        clearPending();
                        if (records.length() > 0) {
                            String dataRecord = records.toString();
                            Logger2.log("CloudHistoryManager", dataRecord + "");
                            Map<String, String> params = new ArrayMap<>();
                            params.put("play_history_records", dataRecord);
                            XimalayaApi.prepareRequest();
                            // Copied into a final local so the anonymous callback can read it.
                            final HistoryModel lastQueued = model;
                            XimalayaApi.mergeCloudHistory(params, new ResultCallback<PostResponse>() {

                                @Override
                                public void onSuccess(PostResponse postResponse) {
                                    handleResponse(postResponse);
                                }

                                public void handleResponse(PostResponse postResponse) {
                                    // Only this one entry is flagged here. syncHistories flags the
                                    // rest in its onDone.
                                    if (lastQueued != null) {
                                        lastQueued.setSync(true);
                                    }
                                    callback.onDone();
                                }

                                // onDone is not called on failure, so syncHistories leaves the
                                // sync flags unchanged and skips the reload.
                                @Override
                                public void onError(int code, String message) {

                                }
                            });
                        }
                    } else {
                        // With nothing queued, completion is reported at once on the background
                        // thread.
                        callback.onDone();
                    }
                }
                return null;
            }
        }.start();
    }

    /**
     * A null track or a track with id 0 is ignored. Type 0 is derived from the kind: "live_flv"
     * gives 4 and any other non-empty kind gives 1. Type 0 with an empty kind, or any type other
     * than 1 or 4, queues nothing. For example, type 0, kind "track", album 12, track 345 gives a
     * record of type 1 with ids 12 and 345.
     */
    public void addTrack(Track track, int type, int playingTime, long delete_at, long started_at, long end_at) {
        if (track == null || track.getDataId() == 0)
            return;
        if (type == 0 && !TextUtils.isEmpty(track.getKind())) {
            if (track.getKind().equals("live_flv")) {
                type = 4;
            } else {
                type = 1;
            }
        }
        // Type 4 records carry the track id with 0 as the second id. Type 1 records need a
        // positive album id and carry the album id followed by the track id.
        if (type == 4) {
            CloudHistoryPlayableModel record = new CloudHistoryPlayableModel(started_at, end_at,
                    type, track.getDataId(), 0, playingTime, delete_at);
            pendingRecords.add(record);
        } else if (type == 1 && track.getAlbum() != null && track.getAlbum().getAlbumId() > 0) {
            CloudHistoryPlayableModel record = new CloudHistoryPlayableModel(started_at, end_at,
                    type, track.getAlbum().getAlbumId(), track.getDataId(), playingTime, delete_at);
            pendingRecords.add(record);
        }

    }

    /**
     * Type 0 defaults to 2. The record carries the radio id and program id, with playing time
     * fixed at 0.
     */
    public void addRadio(Radio radio, int type, long delete_at, long started_at, long end_at) {
        if (radio == null || radio.getDataId() == 0)
            return;
        type = type == 0 ? 2 : type;
        CloudHistoryPlayableModel record = new CloudHistoryPlayableModel(started_at, end_at,
                type, radio.getDataId(), radio.getProgramId(), 0, delete_at);
        pendingRecords.add(record);

    }

    public void addHistoryModel(HistoryModel historyModel) {
        // Both branches fall back to the update time when the start or end time is 0. For example,
        // startedAt 0, updateAt 1000 and endedAt 1500 give start 1000 and end 1500. An entry whose
        // track or radio is null queues nothing.
        if (!historyModel.isRadio && historyModel.getTrack() != null) {
            long startAt = 0;
            long endAt = 0;
            if (historyModel.getStartedAt() != 0) {
                startAt = historyModel.getStartedAt();
            } else {
                startAt = historyModel.getUpdateAt();
            }
            if (historyModel.getEndedAt() != 0) {
                endAt = historyModel.getEndedAt();
            } else {
                endAt = historyModel.getUpdateAt();
            }
          // The player's saved position for this track, divided by 1000 with integer division, so
          // 2500 becomes 2.
          int playingTime = XmPlayerManager.getInstance(appContext).getHistoryPos(historyModel.getTrack().getDataId()) / 1000;

            addTrack(historyModel.getTrack(),
                    historyModel.getType(), playingTime, historyModel.getDeleteTime(), startAt, endAt);

        } else if (historyModel.isRadio && historyModel.getRadio() != null) {
            long startAt = 0;
            long endAt = 0;
            if (historyModel.getStartedAt() != 0) {
                startAt = historyModel.getStartedAt();
            } else {
                startAt = historyModel.getUpdateAt();
            }
            if (historyModel.getEndedAt() != 0) {
                endAt = historyModel.getEndedAt();
            } else {
                endAt = historyModel.getUpdateAt();
            }
            addRadio(historyModel.getRadio(), historyModel.getType(), historyModel.getDeleteTime(),
                    startAt, endAt);

        }
    }

    /**
     * Called by both push methods while they hold the buffer's lock, right after serializing a
     * batch.
     */
    public void clearPending() {
        pendingRecords.clear();
    }
}
