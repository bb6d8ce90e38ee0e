package com.ximalaya.ting.android.tvframe.manage;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * The grid the TV lists use (with TvRecyclerView, which does the D-pad handling).
 */
public class TvGridLayoutManager extends GridLayoutManager {

    public TvGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
