/*
 * Response carrying a list of ads with a return code and a response id; all three are read-only
 * here and stay 0 or null until set.
 */
package com.ximalaya.ting.android.opensdk.model.advertis;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Ads for one track.
 */
public class AdvertisList extends EmptyResponse {
    private int ret;
    private long responseId;
    private List<Advertis> advertisList;

    public int getRet() {
        return ret;
    }

    public long getResponseId() {
        return responseId;
    }

    public List<Advertis> getAdvertisList() {
        return advertisList;
    }
}
