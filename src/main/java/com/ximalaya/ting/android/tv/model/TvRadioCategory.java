package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.live.radio.RadioCategory;

/**
 * A radio category as a tab. Id -1 is the local tab of collected radios, "收藏电台".
 */
public class TvRadioCategory implements ITvCategory {
    private RadioCategory category;

    public TvRadioCategory(RadioCategory category) {
        this.category = category;
    }

    @Override
    public long getId() {
        return category.getId();
    }

    @Override
    public String getCategoryName() {
        return category.getId() == -1 ? "收藏电台" : category.getRadioCategoryName();
    }
}
