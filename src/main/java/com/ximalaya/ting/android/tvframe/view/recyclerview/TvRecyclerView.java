/*
 * A D-pad RecyclerView built from two hooks. requestChildFocus scrolls each newly focused item
 * back inside the start and end offsets. When that item sits in the last row or span group, it
 * also fires the load-more listener. dispatchKeyEvent sees only direction keys that normal
 * dispatch declined and whose focus search finds no view inside this list; it routes them by
 * direction to the refresh listener or to the matching out listener. Both one-shot flags are
 * cleared just before their listener runs, so another call needs the matching setter first.
 */
package com.ximalaya.ting.android.tvframe.view.recyclerview;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * RecyclerView for the D-pad.
 * - When focus reaches an item of the last row (column, in a horizontal list) it asks
 *   OnLoadMoreListener for more, once; setIsDownCanLoadmore(true) allows the next ask.
 * - Up on the first row asks OnRefreshListener to refresh, once, when setIsUpCanRefresh(true)
 *   allowed it; otherwise a key that would take focus out of the list goes to the out listener of
 *   its direction, if one is set, and focus stays. Without that listener focus moves as usual.
 * - The focused item is kept setItemOffsets px away from the start and end edges.
 */
public class TvRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnDownOutListener {
        void onDownOut(View focused);
    }

    public interface OnUpToOutTopListener {
        void onUpToOutTop(View focused);
    }

    public interface OnLeftOutListener {
        void onLeftOut();
    }

    public interface OnRightOutListener {
        void onRightOut(View focused);
    }

    /**
     * Starts true, so the first arrival on the last row loads; each load clears it.
     */
    private boolean downCanLoadMore = true;
    /**
     * Starts false, so Up on the first row never refreshes until setIsUpCanRefresh(true) is
     * called.
     */
    private boolean upCanRefresh = false;
    /**
     * Both offsets default to 0, which only keeps the focused item fully inside the padding.
     */
    private int offsetStart;
    private int offsetEnd;

    private OnLoadMoreListener loadMoreListener;
    private OnRefreshListener refreshListener;
    private OnDownOutListener downOutListener;
    private OnUpToOutTopListener upToOutTopListener;
    private OnLeftOutListener leftOutListener;
    private OnRightOutListener rightOutListener;

    public TvRecyclerView(Context context) {
        super(context);
    }

    public TvRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TvRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setIsDownCanLoadmore(boolean canLoadMore) {
        this.downCanLoadMore = canLoadMore;
    }

    public void setIsUpCanRefresh(boolean canRefresh) {
        this.upCanRefresh = canRefresh;
    }

    /**
     * Space in px kept between the focused item and the start / end edge when scrolling.
     */
    public void setItemOffsets(int offsetStart, int offsetEnd) {
        this.offsetStart = offsetStart;
        this.offsetEnd = offsetEnd;
    }

    /**
     * Scrolls to the item at position and focuses it.
     */
    public void setSelectedPosition(final int position) {
        // scrollToPosition only asks for a layout, so the target's view may not exist yet; the
        // focus request is posted to run after that layout.
        scrollToPosition(position);
        post(new Runnable() {
            @Override
            public void run() {
                ViewHolder holder = findViewHolderForAdapterPosition(position);
                // Null when the position still has no attached view, for example an out-of-range
                // position; focus is then left where it was.
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setOnDownOutListener(OnDownOutListener listener) {
        this.downOutListener = listener;
    }

    public void setOnUpToOutTopListener(OnUpToOutTopListener listener) {
        this.upToOutTopListener = listener;
    }

    public void setOnLeftOutListener(OnLeftOutListener listener) {
        this.leftOutListener = listener;
    }

    public void setOnRightOutListener(OnRightOutListener listener) {
        this.rightOutListener = listener;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // A layout re-attaching the focused row lays it out after this call: a scroll now would
        // move that layout's offset and push the row out of the list.
        if (!isComputingLayout()) {
            // Runs before super so the scroll is applied while the child's current bounds are
            // still the ones measured here.
            keepOffsets(child);
        }
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        // NO_POSITION comes back for a child whose adapter position is unknown, such as one being
        // removed; such children never trigger a load.
        if (downCanLoadMore && loadMoreListener != null && position != NO_POSITION && isInLastLine(position)) {
            // Cleared before the call, so a listener that adds items and moves focus inside
            // onLoadMore cannot start a second load.
            downCanLoadMore = false;
            loadMoreListener.onLoadMore();
        }
    }

    private void keepOffsets(View child) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null) {
            return;
        }
        boolean horizontal = layoutManager.canScrollHorizontally();
        // Negative when the item's start is closer than offsetStart to the padded edge: vertical,
        // top 30, paddingTop 10, offsetStart 40 gives -20. scrollBy(0, -20) then puts the top at
        // 50 = 10 + 40.
        int beforeStart = horizontal ? child.getLeft() - getPaddingLeft() - offsetStart
                : child.getTop() - getPaddingTop() - offsetStart;
        // Positive when the item's end passes the padded edge less offsetEnd: bottom 970,
        // offsetEnd 40, height 1000, paddingBottom 20 gives 30 and a scroll of 30; bottom 900
        // gives -40, so no scroll.
        int pastEnd = horizontal ? child.getRight() + offsetEnd - (getWidth() - getPaddingRight())
                : child.getBottom() + offsetEnd - (getHeight() - getPaddingBottom());
        // If an item is too big to satisfy both offsets, the start side wins.
        int delta = beforeStart < 0 ? beforeStart : Math.max(pastEnd, 0);
        if (delta != 0) {
            scrollBy(horizontal ? delta : 0, horizontal ? 0 : delta);
        }
    }

    private boolean isInLastLine(int position) {
        // A null adapter counts as last index 0; an empty adapter gives -1.
        int last = getAdapter() == null ? 0 : getAdapter().getItemCount() - 1;
        if (getLayoutManager() instanceof GridLayoutManager) {
            GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            GridLayoutManager.SpanSizeLookup lookup = grid.getSpanSizeLookup();
            // Grids compare span group (row) indexes. With 4 spans of size 1 and 10 items, last is
            // 9 in group 2, so positions 8 and 9 both count as the last row.
            return lookup.getSpanGroupIndex(position, grid.getSpanCount())
                    == lookup.getSpanGroupIndex(last, grid.getSpanCount());
        }
        // For any other layout manager, only the very last item counts.
        return position == last;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Children and the normal dispatch get the key first; only an unconsumed key reaches the
        // code below.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        int direction = toFocusDirection(event.getKeyCode());
        // Only key-down events of the four D-pad keys go on; key-up events and other keys return
        // false.
        View focused = event.getAction() == KeyEvent.ACTION_DOWN && direction != 0 ? findFocus() : null;
        if (focused == null) {
            return false;
        }
        // Returning false when the search lands inside this list lets the framework carry out the
        // usual focus move within the list.
        View next = focusSearch(focused, direction);
        if (next != null && isInList(next)) {
            return false;
        }
        // May be null if the focused view is not inside an item; it is passed to the listeners as
        // is.
        View item = findContainingItemView(focused);
        switch (direction) {
        case View.FOCUS_UP:
            // Refresh takes priority over upToOutTopListener, and it only consumes Up once per
            // setIsUpCanRefresh(true).
            if (upCanRefresh && refreshListener != null) {
                upCanRefresh = false;
                refreshListener.onRefresh();
                return true;
            }
            if (upToOutTopListener != null) {
                upToOutTopListener.onUpToOutTop(item);
                return true;
            }
            return false;
        case View.FOCUS_DOWN:
            if (downOutListener != null) {
                downOutListener.onDownOut(item);
                return true;
            }
            return false;
        case View.FOCUS_LEFT:
            if (leftOutListener != null) {
                // Unlike the other out listeners, this one receives no view.
                leftOutListener.onLeftOut();
                return true;
            }
            return false;
        // direction is nonzero here, so this branch handles only FOCUS_RIGHT.
        default:
            if (rightOutListener != null) {
                rightOutListener.onRightOut(item);
                return true;
            }
            return false;
        }
    }

    /**
     * Returns 0 for any key that is not a D-pad arrow; dispatchKeyEvent treats 0 as a key it does
     * not handle.
     */
    private static int toFocusDirection(int keyCode) {
        switch (keyCode) {
        case KeyEvent.KEYCODE_DPAD_UP:
            return View.FOCUS_UP;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            return View.FOCUS_DOWN;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            return View.FOCUS_LEFT;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            return View.FOCUS_RIGHT;
        default:
            return 0;
        }
    }

    private boolean isInList(View view) {
        // Walks up the parent chain. Reaching a parent that is not a View, such as the view root,
        // ends the walk with false before the cast in the update step could fail.
        for (Object parent = view.getParent(); parent != null; parent = ((View) parent).getParent()) {
            if (parent == this) {
                return true;
            }
            if (!(parent instanceof View)) {
                return false;
            }
        }
        return false;
    }
}
