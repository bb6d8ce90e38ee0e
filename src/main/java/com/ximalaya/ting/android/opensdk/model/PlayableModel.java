package com.ximalaya.ting.android.opensdk.model;

/**
 * Base of what the player plays: Track, Radio and Schedule. Subclasses must not declare dataId or
 * kind again (Gson and the track table read them from here).
 */
public class PlayableModel {
    private long dataId;
    /** "track", "radio", "schedule" or "live_flv". */
    private String kind;

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public String getKind() {
        return kind;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    /**
     * Two models are equal when their dataId is the same, so a track from another list matches the
     * one the player holds.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof PlayableModel && ((PlayableModel) o).dataId == dataId;
    }

    @Override
    public int hashCode() {
        return (int) (dataId ^ (dataId >>> 32));
    }
}
