package com.ximalaya.ting.android.opensdk.model.playhistory;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * 功能: 播放历史表
 */
public class HistoryPlayList extends EmptyResponse{
    private List<HistoryPlay> historyPlayList;

    /**
     * The accessor names say rank list but read and write historyPlayList. The JSON key Gson
     * matches is still "historyPlayList".
     */
    public List<HistoryPlay> getRankList() {
        return historyPlayList;
    }

    public void setRankList(List<HistoryPlay> historyPlayList) {
        this.historyPlayList = historyPlayList;
    }
}
