/*
 * One album category: id and name can be read, while coverUrlSmall is stored without a getter.
 */
package com.ximalaya.ting.android.opensdk.model.category;

/**
 * An album category.
 */
public class Category {
    private long id;
    private String categoryName;
    private String coverUrlSmall;

    public long getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }
}
