package com.ximalaya.ting.android.opensdk.model.advertis;

/**
 * A pre-roll ad.
 */
public class Advertis {
    private long adid;
    private String linkUrl;
    private String soundUrl;
    /** Percent of the player volume; 0 means not set. */
    private int volume;

    public long getAdid() {
        return adid;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getSoundUrl() {
        return soundUrl;
    }

    public int getVolume() {
        return volume;
    }
}
