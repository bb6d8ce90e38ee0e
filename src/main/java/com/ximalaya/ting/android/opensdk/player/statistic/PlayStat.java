/*
 * Holds one playback statistics record, the type that StatCallback.onReport receives. It covers
 * source, device, play type, timing, buffering, retries, errors and network type. Callers fill it
 * through setters, and only a few fields have getters. Start and end times are stored as the
 * passed long divided by 1000, and platform, version and frame rate start with fixed defaults.
 */
package com.ximalaya.ting.android.opensdk.player.statistic;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

public class PlayStat extends EmptyResponse {

    private int playType;
    private long duration;
    private String deviceId;
    private String sourceUrl;
    private boolean completed;
    /**
     * startTime and endTime are floats because their setters divide by 1000.
     */
    private float startTime;
    private float endTime;
    private long position;

    private int retryCount;
    private int bufferCount;
    private String errorMessage;
    private long bufferTime;
    /**
     * These defaults hold unless overwritten, and only frameRate has a setter.
     */
    private String platform = "android";
    private String version = "1.0";
    private int frameRate = 25;

    public boolean isCompleted() {
        return completed;
    }

    public void setCompleted(boolean completed) {
        this.completed = completed;
    }

    public void setPlayType(int playType) {
        this.playType = playType;
    }

    public void setSourceUrl(String url) {
        sourceUrl = url;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public float getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        // Dividing by 1000.0f keeps fractions: 1500 becomes 1.5, where integer division would give
        // 1.
        this.startTime = startTime / 1000.0f;
    }

    public float getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        // Same conversion as setStartTime, so 62250 becomes 62.25.
        this.endTime = endTime / 1000.0f;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setBufferCount(int bufferCount) {
        this.bufferCount = bufferCount;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setBufferTime(long bufferTime) {
        this.bufferTime = bufferTime;
    }

    private long stallDuration;

    public void setStallDuration(long stallDuration) {
        this.stallDuration = stallDuration;
    }

    private int networkType;

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    private long loadTime;

    public void setLoadTime(long loadTime) {
        this.loadTime = loadTime;
    }

    private long firstFrameTime;

    public void setFirstFrameTime(long firstFrameTime) {
        this.firstFrameTime = firstFrameTime;
    }
}
