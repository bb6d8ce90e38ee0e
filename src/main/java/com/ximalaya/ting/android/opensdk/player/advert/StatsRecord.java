/*
 * A mutable bean for one served ad, filled only through setters. StatsPayload serializes it with
 * Gson, which reads the private fields directly.
 */
package com.ximalaya.ting.android.opensdk.player.advert;

/**
 * One served ad as AdvertisServiceImpl reports it to the stats collector.
 */
public class StatsRecord {
    /**
     * Gson writes each field under its own name, so renaming a field renames its key in the posted
     * JSON.
     */
    private long timestamp;
    private long trackId;
    private long adId;
    private long responseId;
    private String clientInfo;
    private String linkUrl;
    private String accessToken;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTrackId(long trackId) {
        this.trackId = trackId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public void setResponseId(long responseId) {
        this.responseId = responseId;
    }

    public void setClientInfo(String clientInfo) {
        this.clientInfo = clientInfo;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
