package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;

/**
 * A play history entry (a track or a radio) as a list item.
 */
public class TvHistoryModel implements IDataForItemShow {
    private HistoryModel historyModel;

    public TvHistoryModel(HistoryModel historyModel) {
        this.historyModel = historyModel;
    }

    public HistoryModel getHistoryModel() {
        return historyModel;
    }
}
