/*
 * Adds to a pull-to-refresh list a footer row that shows load-more state, plus a paging guard
 * shared with a LoadMoreListener. A pull-down resets hasMore and loading and calls onRefresh.
 * Reaching the last row, or tapping the footer, calls onLoadMore only when the list has data rows,
 * hasMore is true and no load is running. The owner ends a page with setHasMore,
 * setHasMoreNoFooterView, updateFooterState or setFootViewText(int), which clear loading and
 * choose the footer text.
 */
package com.ximalaya.ting.android.framework.view.refreshload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ximalaya.ting.android.framework.FrameworkResourceIds;

public class RefreshLoadMoreListView extends PullToRefreshListView
		implements PullToRefreshBase.OnLastItemVisibleListener,PullToRefreshBase.OnRefreshListener<ListView> {
	private View footerView,cloneFloatView;
	private TextView footerTextView;
	private ProgressBar footerProgressBar;
    private LoadMoreListener loadMoreListener;
    private boolean paddingForStatusBar;
    private boolean showLastSoundInfo;
    private FloatViewVisibilityListener floatViewVisibilityListener;

    /**
     * This field is public, so owners can read or set it; while it is true, onLastItemVisible
     * requests nothing.
     */
    public boolean loading = false;
    private boolean hasMore = true;
    private Context context;
	public RefreshLoadMoreListView(Context context,AttributeSet attributeSet) {
		super(context, attributeSet);
        this.context = context;
		initFooter();
	}

	private void initFooter(){
		// The footer row is added here, before an owner can set an adapter, and isListEmpty
		// discounts it.
		footerView = View.inflate(getContext(), FrameworkResourceIds.FrameworkLayoutIds.view_footer_refresh, null);
		footerProgressBar = (ProgressBar) footerView.findViewById(FrameworkResourceIds.FrameworkViewIds.ui_footer_loading_bar);
		footerTextView = (TextView) footerView.findViewById(FrameworkResourceIds.FrameworkViewIds.ui_footer_loading_tv);
		getRefreshableView().addFooterView(footerView);
		setOnLastItemVisibleListener(this);
		setOnRefreshListener(this);
		setPullToRefreshOverScrollEnabled(false);
		footerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                onLastItemVisible();
			}
		});
		resetFooterState();
	}

    /**
     * Also re-applies pull-down-only mode; the footer row stays in the list, and only its progress
     * bar and text are hidden.
     */
    public void resetFooterState() {
        setMode(Mode.PULL_FROM_START);
        footerProgressBar.setVisibility(View.GONE);
        footerTextView.setVisibility(View.GONE);
    }

	public void setFooterViewColor(int color) {
		if (footerView != null) {
			footerView.setBackgroundColor(color);
		}
	}

	public void setFooterTextViewColor(int color) {
		if (footerTextView != null) {
			footerTextView.setTextColor(color);
		}
	}


    public void setFooterViewVisible(int visiablity){
        if(footerView != null){
            // Hiding the footer does not remove its row, so isListEmpty still counts it.
            getRefreshableView().setFooterDividersEnabled(false);
            footerView.setVisibility(visiablity);

        }
    }

    public void setOnRefreshLoadMoreListener(LoadMoreListener loadMoreListener){
        this.loadMoreListener = loadMoreListener;
    }


    @Override
    public void onLastItemVisible() {
        // showLoadingFooter sets loading before onLoadMore runs, so a call back into this method
        // from onLoadMore is blocked.
        if(!isListEmpty() && hasMore && !loading && loadMoreListener != null){
			showLoadingFooter();
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * Clears loading through updateFooterState; for true, it then overwrites whatever text that
     * chose with ui_load_more. Example: an empty list with hasMore false ends showing
     * ui_loading_none, and with hasMore true it shows ui_load_more.
     */
    public void setHasMore(boolean hasMore){
        this.hasMore = hasMore;
        updateFooterState();
        if (hasMore) {
            footerProgressBar.setVisibility(View.GONE);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(FrameworkResourceIds.FrameworkStringIds.ui_load_more);
        }
    }

    // 没有footerView
    public void setHasMoreNoFooterView(boolean hasMore){
        this.hasMore = hasMore;
        updateFooterState();
        if (hasMore) {
            footerProgressBar.setVisibility(View.GONE);
            footerTextView.setVisibility(View.VISIBLE);
            footerTextView.setText(FrameworkResourceIds.FrameworkStringIds.ui_load_more);
        } else {
            footerProgressBar.setVisibility(View.GONE);
            footerTextView.setVisibility(View.GONE);
        }
    }
	/**
	 * Unlike the resource overload below, this leaves loading unchanged, so a load still marked as
	 * running keeps blocking onLastItemVisible.
	 */
	public void setFootViewText(String text) {
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setVisibility(View.VISIBLE);
		footerTextView.setText(text);
	}

	public void setFootViewText(int resId) {
        loading = false;
		footerProgressBar.setVisibility(View.GONE);
		footerTextView.setVisibility(View.VISIBLE);
		footerTextView.setText(resId);
	}

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull-down clears loading as well as restoring hasMore, so a load-more still marked as
		// running no longer blocks the next one.
		hasMore = true;
		loading = false;
		if(loadMoreListener != null){
            loadMoreListener.onRefresh();
        }
    }

	public void showLoadingFooter() {
		loading = true;
		footerProgressBar.setVisibility(View.VISIBLE);
		footerTextView.setVisibility(View.VISIBLE);
		footerTextView.setText(FrameworkResourceIds.FrameworkStringIds.ui_loading_more);
	}

	/**
	 * The checks run in order, so the empty-list text wins over the blank no-more text when both
	 * apply; with hasMore true and data rows present, only loading changes.
	 */
	public void updateFooterState() {
		loading = false;
		if(!hasMore){
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setVisibility(View.VISIBLE);
			footerTextView.setText("");
		}
		if(isListEmpty()){
			footerProgressBar.setVisibility(View.GONE);
			footerTextView.setVisibility(View.VISIBLE);
			footerTextView.setText(FrameworkResourceIds.FrameworkStringIds.ui_loading_none);
		}
	}


    /**
     * A null adapter counts as empty. The adapter the list hands back also counts the header and
     * footer rows, which are not data.
     */
    private boolean isListEmpty(){
        // Example: with one header, the footer and no data, the adapter reports 2 rows against 1 +
        // 1, so the list counts as empty.
        return getRefreshableView().getAdapter() == null || getRefreshableView().getAdapter().getCount()
                == getRefreshableView().getHeaderViewsCount() + getRefreshableView().getFooterViewsCount();
    }

    public void setCloneFloatViewBackground (Drawable drawable) {
        if (cloneFloatView != null) {
            cloneFloatView.setBackgroundDrawable(drawable);
        }
    }

    public void setPaddingForStatusBar(boolean paddingForStatusBar){
        this.paddingForStatusBar = paddingForStatusBar;
    }

    public void setOnCloneFloatViewVisibilityChangedCallback(FloatViewVisibilityListener floatViewVisibilityListener) {
         this.floatViewVisibilityListener = floatViewVisibilityListener;
    }

    public void setIsShowLastSoundInfo(boolean isShowLastSoundInfo){
        this.showLastSoundInfo = isShowLastSoundInfo;
    }

    public interface FloatViewVisibilityListener {

    }
}
