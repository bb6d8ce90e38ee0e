/*
 * Pairs a sync time and a uid with a single CloudPlayHistoriesModel, on a class extending
 * EmptyResponse; the accessors store and return values as given.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * 功能: 播放历史状态
 */
public class CloudPlayHistory extends EmptyResponse {

    /**
     * Held as an int here, whereas CloudHistoryRecord keeps the same sync_at key as a long.
     */
    private int sync_at;
    private int uid;

    private CloudPlayHistoriesModel cloudPlayHistoriesModel;

    public int getSync_at() {
        return sync_at;
    }

    public void setSync_at(int sync_at) {
        this.sync_at = sync_at;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public CloudPlayHistoriesModel getCloudPlayHistoriesModel() {
        return cloudPlayHistoriesModel;
    }

    public void setCloudPlayHistoriesModel(CloudPlayHistoriesModel cloudPlayHistoriesModel) {
        this.cloudPlayHistoriesModel = cloudPlayHistoriesModel;
    }

    @Override
    public String toString() {
        // The label reads CloudPlayHistoryList; the nested model prints through its own toString,
        // or as null when unset.
        return "CloudPlayHistoryList{" +
                "sync_at=" + sync_at +
                ", uid=" + uid +
                ", cloudPlayHistoriesModel=" + cloudPlayHistoriesModel +
                '}';
    }
}
