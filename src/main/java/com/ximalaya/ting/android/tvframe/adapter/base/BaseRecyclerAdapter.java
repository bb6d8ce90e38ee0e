package com.ximalaya.ting.android.tvframe.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.List;

/**
 * Adapter over dataList whose rows are BaseViewHolders; a subclass creates them and binds them in
 * onBindHolder.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected List<T> dataList;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(Context context, List<T> dataList) {
        this.dataList = dataList;
        this.inflater = LayoutInflater.from(context);
        // Rows keep their views over notifyDataSetChanged (a page added), so the focused row
        // keeps the D-pad focus.
        setHasStableIds(true);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract void onBindHolder(BaseViewHolder holder, int position);

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        onBindHolder((BaseViewHolder) holder, position);
    }

    /**
     * A null list counts as empty.
     */
    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Shows items in place of the current data.
     */
    public void setItems(List<T> items) {
        dataList = items;
        notifyDataSetChanged();
    }
}
