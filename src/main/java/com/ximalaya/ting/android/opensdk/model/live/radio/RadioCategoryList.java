/*
 * Holds a list of RadioCategory entries on a class extending EmptyResponse; the setter stores the
 * given list reference and the getter returns it unchanged, null included.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * 电台分类模型
 */
public class RadioCategoryList extends EmptyResponse {
    private List<RadioCategory> radioCategories;

    public List<RadioCategory> getRadioCategories() {
        return radioCategories;
    }

    public void setRadioCategories(List<RadioCategory> radioCategories) {
        this.radioCategories = radioCategories;
    }
}
