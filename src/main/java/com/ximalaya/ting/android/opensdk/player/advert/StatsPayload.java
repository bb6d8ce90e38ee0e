package com.ximalaya.ting.android.opensdk.player.advert;

import com.google.gson.Gson;

/**
 * The body posted for a StatsRecord: the record as JSON.
 */
public class StatsPayload {
    private final StatsRecord record;

    public StatsPayload(StatsRecord record) {
        this.record = record;
    }

    public String getContent() {
        return new Gson().toJson(record);
    }
}
