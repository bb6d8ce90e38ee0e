/*
 * Wraps one locally recorded play, holding either a Track or a Radio plus sync, deletion, timing
 * and device details. Each constructor reads the update time from the object it wraps and derives
 * a numeric type from that object's kind. Everything else is filled later through setters, with
 * setDeviceInfo and setStartEndTime setting related fields together. Only the object passed to the
 * constructor is set; the other stays null, and isRadio records which one it is.
 */
package com.ximalaya.ting.android.opensdk.model.playhistory;

import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.track.Track;

/**
 * 功能:本地历史记录Model
 */
public class HistoryModel {
    private Track track;
    private Radio radio;

    /**
     * Public and writable directly; the constructors set it to false for a Track and true for a
     * Radio, and setTrack does not change it.
     */
    public boolean isRadio;
    private boolean isSync;//是否已经同步
    private long updateAt;//播放时间
    private boolean isDeleted;//是否被删除
    private long deleteTime;
    /**
     * Only stored and returned; nothing here interprets its value.
     */
    private int direction;
    // 1 声音, 2 电台, 3 活动直播, 4 直播
    private int type;


    // 云端相关字段
    private long startedAt;    // 播放开始时间
    private long endedAt;      // 播放结束时间
    private int deviceType;    // 设备类型
    private int platform;

    /** 设备名称 */
    private String deviceName;

    /** 设备id */
    @Deprecated
    private String deviceId;

    /**
     * The track must not be null, since it is dereferenced at once. A kind of "track" gives type 1
     * and "live_flv" gives 4, while an empty or other kind leaves type 0. A Track from
     * CloudHistoryPlayableModel.getCloudHistoryTrack therefore gets type 1 and an updateAt equal
     * to that entry's playEndAt.
     */
    public HistoryModel(Track track, boolean isSync) {
        this.track = track;
        updateAt = track.getUpdatedAt();
        isRadio = false;
        this.isSync = isSync;
        if (!TextUtils.isEmpty(track.getKind())) {
            if (track.getKind().equals("track")) {
                type = 1;
            } else if (track.getKind().equals("live_flv")) {
                type = 4;
            }
        }
    }

    /**
     * Also requires a non-null radio. Type is set only when kind is non-empty: 3 when
     * isActivityLive returns true, otherwise 2; an empty kind leaves it 0.
     */
    public HistoryModel(Radio radio, boolean isSync) {
        this.radio = radio;
        updateAt = radio.getUpdateAt();
        isRadio = true;
        this.isSync = isSync;
        if (!TextUtils.isEmpty(radio.getKind())) {
            if (radio.isActivityLive()) {
                type = 3;
            } else {
                type = 2;
            }
        }
    }

    /**
     * Sets name, id and platform in one call; deviceType is left untouched and has its own setter.
     */
    public void setDeviceInfo(String deviceName, String deviceId, int platform) {
        this.deviceName = deviceName;
        this.deviceId = deviceId;
        this.platform = platform;
    }

    public void setStartEndTime(long startedAt, long endedAt) {
        this.startedAt = startedAt;
        this.endedAt = endedAt;
    }

    public Track getTrack() {
        return track;
    }

    public Radio getRadio() {
        return radio;
    }

    public long getUpdateAt() {
        return updateAt;
    }

    public boolean isSync() {
        return isSync;
    }

    public void setSync(boolean sync) {
        isSync = sync;
    }

    /**
     * Replaces only the track reference; updateAt, type and isRadio keep the values derived from
     * the earlier object.
     */
    public void setTrack(Track track) {
        this.track = track;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public long getDeleteTime() {
        return deleteTime;
    }

    public long getStartedAt() {
        return startedAt;
    }

    public void setStartedAt(long startedAt) {
        this.startedAt = startedAt;
    }

    public void setUpdateAt(long updateAt) {
        this.updateAt = updateAt;
    }

    public long getEndedAt() {
        return endedAt;
    }

    public void setEndedAt(long endedAt) {
        this.endedAt = endedAt;
    }

    public void setDeleteTime(long deleteTime) {
        this.deleteTime = deleteTime;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getDirection() {
        return direction;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }


    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public  int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
