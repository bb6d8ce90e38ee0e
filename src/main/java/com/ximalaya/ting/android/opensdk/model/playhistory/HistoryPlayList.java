/*
 * Wraps a list of HistoryPlay rows on a class extending EmptyResponse; the setter keeps the
 * caller's list reference and the getter returns it, possibly null.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * 功能: 播放历史表
 */
public class HistoryPlayList extends EmptyResponse{
    private List<HistoryPlay> historyPlayList;

    /**
     * The JSON key Gson matches is "historyPlayList".
     */
    public List<HistoryPlay> getHistoryPlayList() {
        return historyPlayList;
    }

    public void setHistoryPlayList(List<HistoryPlay> historyPlayList) {
        this.historyPlayList = historyPlayList;
    }
}
