package com.ximalaya.ting.android.tv.model;

/**
 * A category shown as one tab of a category screen.
 */
public interface ITvCategory {

    long getId();

    String getCategoryName();
}
