/*
 * Response holding the list of album categories, with only a getter; the list stays null until
 * set.
 */
package com.ximalaya.ting.android.opensdk.model.category;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

import java.util.List;

/**
 * All album categories.
 */
public class CategoryList extends EmptyResponse {
    private List<Category> categories;

    public List<Category> getCategories() {
        return categories;
    }
}
