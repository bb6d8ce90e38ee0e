package com.ximalaya.ting.android.tvframe.manage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The grid the TV lists use (with TvRecyclerView, which does the D-pad handling).
 */
public class TvGridLayoutManager extends GridLayoutManager {

    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    /**
     * A focused row whose item is gone (new data, fewer items) lets focus go first: kept, it would
     * anchor a layout past the last item, one that shows no row at all.
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        View focused = getFocusedChild();
        if (focused != null && getPosition(focused) >= state.getItemCount()) {
            focused.clearFocus();
        }
        super.onLayoutChildren(recycler, state);
    }
}
