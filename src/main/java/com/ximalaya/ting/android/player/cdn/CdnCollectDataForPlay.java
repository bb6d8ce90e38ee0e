/*
 * A plain mutable record: each field starts at null, 0 or false and is filled by its setter with
 * no checks, so a record carries only what its caller set. Most measurements, including sizes,
 * times, speed and status code, are kept as strings. connectedTime is a float, timestamp and
 * audioBytes are longs, and timeout is a boolean. Only downloadResult, downloadSpeed,
 * connectedTime, viaInfo and statusCode can be read back through getters here.
 */
package com.ximalaya.ting.android.player.cdn;

/**
 * One CDN statistics record (download errors and paid-track key points), sent by StatReporter.
 */
public class CdnCollectDataForPlay {

    private String type;
    private String errorType;
    private String exceptionReason;
    private String downloadResult;
    private String downloaded;
    private String downloadTime;
    private String downloadSpeed;
    /**
     * A float, so it can hold a fractional value such as 1.5 rather than only a whole count.
     */
    private float connectedTime;
    private boolean timeout;
    private String viaInfo;
    private String statusCode;
    /**
     * Stays 0 until setTimestamp is called; nothing in this class fills it in.
     */
    private long timestamp;
    private String audioUrl;
    private String cdnIP;
    private String range;
    private String fileSize;
    /**
     * The only size kept as a number. fileSize beside it is text, so the two are set separately
     * and nothing keeps them in agreement.
     */
    private long audioBytes;

    public void setType(String type) {
        this.type = type;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public void setExceptionReason(String exceptionReason) {
        this.exceptionReason = exceptionReason;
    }

    public String getDownloadResult() {
        return downloadResult;
    }

    public void setDownloadResult(String downloadResult) {
        this.downloadResult = downloadResult;
    }

    public void setDownloaded(String downloaded) {
        this.downloaded = downloaded;
    }

    public void setDownloadTime(String downloadTime) {
        this.downloadTime = downloadTime;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public float getConnectedTime() {
        return connectedTime;
    }

    public void setConnectedTime(float connectedTime) {
        this.connectedTime = connectedTime;
    }

    public void setTimeout(boolean timeout) {
        this.timeout = timeout;
    }

    public String getViaInfo() {
        return viaInfo;
    }

    public void setViaInfo(String viaInfo) {
        this.viaInfo = viaInfo;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public void setCdnIP(String cdnIP) {
        this.cdnIP = cdnIP;
    }

    public void setRange(String range) {
        this.range = range;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public void setAudioBytes(long audioBytes) {
        this.audioBytes = audioBytes;
    }
}
