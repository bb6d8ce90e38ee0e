package com.ximalaya.ting.android.tvframe.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row that draws its own focused and unfocused looks (show*) and reacts to focus (on*).
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void showFocused();

    public abstract void showUnfocused();

    public abstract void onFocused();

    public abstract void onUnfocused();
}
