/*
 * Touch handling here covers only pulling down from the top of the list. Unlike the handmark
 * library, no pull up from the bottom exists, so PULL_FROM_END never starts a pull and
 * OnRefreshListener2.onPullUpToRefresh is never called.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

/**
 * Stand-in for the PullToRefresh library (handmark), as the modified fork the app was built
 * against: only the members the app calls, done with plain Android views. A list (the
 * "refreshable view") sits between two spinners. Dragging the list down from its top past 64dp
 * shows the top spinner and calls the refresh listener; setRefreshing(mode) shows the spinner of
 * that end without calling it; onRefreshComplete hides both. OnLastItemVisibleListener hears when
 * the last item scrolls into view. Over-scroll pulls are not done, so
 * setPullToRefreshOverScrollEnabled has nothing to switch.
 */
public abstract class PullToRefreshBase<T extends AbsListView> extends LinearLayout {

    /**
     * The library's Mode also has values such as DISABLED and BOTH; this stub offers only these
     * two.
     */
    public enum Mode {
        PULL_FROM_START, PULL_FROM_END
    }

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public interface OnRefreshListener<V extends AbsListView> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends AbsListView> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    private final ProgressBar startSpinner;
    private final ProgressBar endSpinner;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> refreshListener;
    private OnRefreshListener2<T> refreshListener2;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private boolean scrollingWhileRefreshing = true;
    private boolean refreshing;
    private boolean lastItemReported;
    private float downY;
    private boolean pulling;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        startSpinner = new ProgressBar(context);
        endSpinner = new ProgressBar(context);
        startSpinner.setVisibility(GONE);
        endSpinner.setVisibility(GONE);
        refreshableView = createRefreshableView(context, attrs);
        refreshableView.setId(View.NO_ID);
        addView(startSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        addView(endSpinner, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        refreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                boolean lastVisible = total > 0 && first + visible >= total;
                if (lastVisible && !lastItemReported && lastItemVisibleListener != null) {
                    lastItemVisibleListener.onLastItemVisible();
                }
                lastItemReported = lastVisible;
            }
        });
    }

    /**
     * The list, built with this view's attributes.
     */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        this.refreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.refreshListener2 = listener;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    public void setPullToRefreshOverScrollEnabled(boolean enabled) {
    }

    public void setScrollingWhileRefreshingEnabled(boolean enabled) {
        this.scrollingWhileRefreshing = enabled;
    }

    public void setRefreshing(Mode end) {
        refreshing = true;
        (end == Mode.PULL_FROM_END ? endSpinner : startSpinner).setVisibility(VISIBLE);
    }

    public void onRefreshComplete() {
        refreshing = false;
        startSpinner.setVisibility(GONE);
        endSpinner.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (refreshing) {
            return !scrollingWhileRefreshing;
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
            pulling = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mode == Mode.PULL_FROM_START
                && isListAtTop() && ev.getY() - downY > 0) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (refreshing || !pulling) {
            return refreshing && !scrollingWhileRefreshing;
        }
        boolean farEnough = ev.getY() - downY > 64 * getResources().getDisplayMetrics().density;
        if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            startSpinner.setVisibility(farEnough ? VISIBLE : GONE);
        } else if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
            if (farEnough && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                setRefreshing(Mode.PULL_FROM_START);
                if (refreshListener != null) {
                    refreshListener.onRefresh(this);
                }
                if (refreshListener2 != null) {
                    refreshListener2.onPullDownToRefresh(this);
                }
            } else {
                startSpinner.setVisibility(GONE);
            }
        }
        return true;
    }

    private boolean isListAtTop() {
        return refreshableView.getChildCount() == 0 || (refreshableView.getFirstVisiblePosition() == 0
                && refreshableView.getChildAt(0).getTop() >= refreshableView.getPaddingTop());
    }
}
