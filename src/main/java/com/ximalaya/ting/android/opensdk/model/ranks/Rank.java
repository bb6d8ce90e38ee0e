package com.ximalaya.ting.android.opensdk.model.ranks;

/**
 * A rank (chart); rankKey asks for its albums or tracks.
 */
public class Rank {
    private String rankKey;
    private String rankTitle;
    private int rankType;

    public String getRankKey() {
        return rankKey;
    }

    public String getRankTitle() {
        return rankTitle;
    }
}
