/*
 * Asks the owner of a list view for a fresh or next page.
 */
package com.ximalaya.ting.android.framework.view.refreshload;

public interface LoadMoreListener {
    public void onRefresh();
    public void onLoadMore();
}
