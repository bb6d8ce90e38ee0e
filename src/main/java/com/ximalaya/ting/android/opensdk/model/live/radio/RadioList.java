/*
 * One page of radios; totalCount and currentPage are stored, but only the list and totalPage have
 * getters.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * Radios of a category, one page.
 */
public class RadioList extends EmptyResponse {
    private List<Radio> radios;
    private int totalPage;
    private int totalCount;
    private int currentPage;

    public List<Radio> getRadios() {
        return radios;
    }

    public int getTotalPage() {
        return totalPage;
    }
}
