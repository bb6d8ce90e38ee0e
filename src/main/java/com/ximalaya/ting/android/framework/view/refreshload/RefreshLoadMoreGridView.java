/*
 * Wraps a pull-to-refresh grid so that a pull from the top asks the LoadMoreListener for fresh
 * data and reaching the last item asks for the next page. Both paths set the public loading flag,
 * and nothing in this class clears it, so no further page is requested until a caller sets it
 * false. hasMore is lowered by setHasMore and raised again by each pull-down.
 */
package com.ximalaya.ting.android.framework.view.refreshload;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

public class RefreshLoadMoreGridView extends PullToRefreshGridView
        implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener2<GridView>{
    private LoadMoreListener loadMoreListener;

    public boolean loading = false;
    private boolean hasMore = true;

    public RefreshLoadMoreGridView(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
        initPullToRefresh();
    }

    private void initPullToRefresh(){
        setOnLastItemVisibleListener(this);
        setOnRefreshListener(this);
        // Only the pull-down gesture is offered; the next page is requested through the last-item
        // callback.
        setMode(Mode.PULL_FROM_START);
        setPullToRefreshOverScrollEnabled(false);
        setScrollingWhileRefreshingEnabled(true);
    }

    public void setOnRefreshLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * False once the last page is loaded, so reaching the last item asks for no further page; a
     * pull-down sets it true again.
     */
    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
    }


    @Override
    public void onLastItemVisible() {
        if(!isListEmpty() && hasMore && !loading && loadMoreListener != null){
            setRefreshing(Mode.PULL_FROM_END);
            loading = true;
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    @Deprecated
    public void onRefreshComplete() {
        super.onRefreshComplete();

    }


    private boolean isListEmpty(){
        // Counts the raw adapter items; unlike the list version, it subtracts no header or footer
        // rows.
        return getRefreshableView().getAdapter() == null || getRefreshableView().getAdapter().getCount() == 0;
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
        hasMore = true;
        loading = true;
        if(loadMoreListener != null){
            loadMoreListener.onRefresh();
        }
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
        // Goes through the same guard, so a pull-up cannot skip the hasMore and loading checks.
        onLastItemVisible();
    }


}
