/*
 * A radio category with id and name; the id can be set, while the name is only read and stays null
 * until filled.
 */
package com.ximalaya.ting.android.opensdk.model.live.radio;

/**
 * A radio category.
 */
public class RadioCategory {
    private long id;
    private String radioCategoryName;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getRadioCategoryName() {
        return radioCategoryName;
    }
}
