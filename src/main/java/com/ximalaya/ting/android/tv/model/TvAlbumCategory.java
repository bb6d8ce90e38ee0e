/*
 * Adapts an opensdk Category to ITvCategory by forwarding its id and name on each call.
 */
package com.ximalaya.ting.android.tv.model;

import com.ximalaya.ting.android.opensdk.model.category.Category;

/**
 * An album category as a tab.
 */
public class TvAlbumCategory implements ITvCategory {
    /**
     * Must be non-null, since both getters dereference it.
     */
    private Category category;

    public TvAlbumCategory(Category category) {
        this.category = category;
    }

    @Override
    public long getId() {
        return category.getId();
    }

    @Override
    public String getCategoryName() {
        return category.getCategoryName();
    }
}
