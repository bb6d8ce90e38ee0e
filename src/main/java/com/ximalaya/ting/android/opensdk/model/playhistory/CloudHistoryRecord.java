/*
 * Carries one downloaded history batch: the server's latest sync time from sync_at, and the
 * entries from play_histories, each parsed into a CloudHistoryPlayableModel. The list is stored
 * and returned by reference, so all holders share it, and it stays null when never set.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.google.gson.annotations.SerializedName;
import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * 功能: 云端传下来的播放历史记录
 */
public class CloudHistoryRecord extends EmptyResponse {

    @SerializedName("sync_at")
    private long syncAt;//服务器最新的同步时间;

    /**
     * Each element's contentType decides whether it should be turned into a Track or a Radio by
     * its own converter methods.
     */
    @SerializedName("play_histories")
    private List<CloudHistoryPlayableModel> playHistories;//播放历史数据;

    /**
     * 获取云端服务器最新的同步时间
     */
    public long getSyncAt() {
        return syncAt;
    }

    /**
     * 设置云端服务器最新的同步时间
     *
     * @param syncAt 云端时间
     */
    public void setSyncAt(long syncAt) {
        this.syncAt = syncAt;
    }

    /**
     * 获取播放历史数据;
     */
    public List<CloudHistoryPlayableModel> getPlayHistories() {
        return playHistories;
    }

    /**
     * 设置播放历史数据;
     */
    public void setPlayHistories(List<CloudHistoryPlayableModel> playHistories) {
        this.playHistories = playHistories;
    }


}
