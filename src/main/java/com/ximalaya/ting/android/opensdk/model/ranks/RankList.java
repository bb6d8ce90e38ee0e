/*
 * Holds the ranks of one rank type; the list has only a getter and reads null until it is filled.
 */
package com.ximalaya.ting.android.opensdk.model.ranks;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * The ranks of one rank type.
 */
public class RankList extends EmptyResponse {
    private List<Rank> rankList;

    public List<Rank> getRankList() {
        return rankList;
    }
}
