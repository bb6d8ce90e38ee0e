/*
 * A live radio as a playable model, inheriting dataId and kind from PlayableModel, so equality and
 * hashing follow dataId alone. It carries name, covers, four stream urls, the current program name
 * and ids, a play count, a last-update time and a live flag. TrackConverter maps it to and from a
 * Track, copying the stream urls field for field.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.model.PlayableModel;

/**
 * A live radio. Gson keeps it in the collection and the play history.
 */
public class Radio extends PlayableModel {
    private String radioName;
    private String coverUrlSmall;
    private String coverUrlLarge;
    private String rate24AacUrl;
    private String rate24TsUrl;
    private String rate64AacUrl;
    private String rate64TsUrl;
    /**
     * programName can be set but not read through this class; trackToRadio fills it from the track
     * title.
     */
    private String programName;
    /** Schedule now on air (or played, in the history). */
    private long scheduleID;
    /**
     * programId has a getter but no setter, so radioToTrack can copy it out while trackToRadio
     * cannot put it back; a radio rebuilt from a track keeps 0 here.
     */
    private long programId;
    private long radioPlayCount;
    /**
     * trackToRadio stamps updateAt with System.currentTimeMillis, a millisecond time, at the
     * moment of conversion.
     */
    private long updateAt;
    /**
     * isActivityLive has only a getter, so it stays false unless the field is filled directly.
     */
    private boolean isActivityLive;

    public String getRadioName() {
        return radioName;
    }

    public void setRadioName(String radioName) {
        this.radioName = radioName;
    }

    public String getCoverUrlSmall() {
        return coverUrlSmall;
    }

    public void setCoverUrlSmall(String coverUrlSmall) {
        this.coverUrlSmall = coverUrlSmall;
    }

    public String getCoverUrlLarge() {
        return coverUrlLarge;
    }

    public void setCoverUrlLarge(String coverUrlLarge) {
        this.coverUrlLarge = coverUrlLarge;
    }

    public String getRate24AacUrl() {
        return rate24AacUrl;
    }

    public void setRate24AacUrl(String rate24AacUrl) {
        this.rate24AacUrl = rate24AacUrl;
    }

    public String getRate24TsUrl() {
        return rate24TsUrl;
    }

    public void setRate24TsUrl(String rate24TsUrl) {
        this.rate24TsUrl = rate24TsUrl;
    }

    public String getRate64AacUrl() {
        return rate64AacUrl;
    }

    public void setRate64AacUrl(String rate64AacUrl) {
        this.rate64AacUrl = rate64AacUrl;
    }

    public String getRate64TsUrl() {
        return rate64TsUrl;
    }

    public void setRate64TsUrl(String rate64TsUrl) {
        this.rate64TsUrl = rate64TsUrl;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public long getScheduleID() {
        return scheduleID;
    }

    public void setScheduleID(long scheduleID) {
        this.scheduleID = scheduleID;
    }

    public long getProgramId() {
        return programId;
    }

    public void setRadioPlayCount(long radioPlayCount) {
        this.radioPlayCount = radioPlayCount;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public boolean isActivityLive() {
        return isActivityLive;
    }
}
