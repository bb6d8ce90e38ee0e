/*
 * Shows Radio entries in a grid for a TV list, marks one entry as playing, and starts playback
 * when an entry is clicked. selectByDataId stores the index of the matching radio and redraws
 * every row. onBindHolder then gives that row the playing icon and yellow title through
 * RadioViewHolder.markPlaying, and every other row gets markNotPlaying. Focus changes swap a row's
 * title colour and background, but the selected row keeps its playing colours. getItemViewType
 * always returns 1, so createHolder builds each holder from item_radio_list.
 */
package com.ximalaya.ting.android.tv.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseRecyclerAdapter;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseViewHolder;

import java.util.List;

public class RadioListAdapter extends BaseRecyclerAdapter<Radio> {

    private Context context;

    private GridLayoutManager layoutManager;

    /**
     * Index into dataList of the playing radio, with -1 meaning none; it stays -1 until
     * selectByDataId finds a match.
     */
    private int selectedIndex = -1;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Delegates to createHolder, which returns null for any view type other than 1.
        return createHolder(parent, viewType);
    }

    public RadioListAdapter(Context context, GridLayoutManager layoutManager, List<Radio> radios) {
        super(context, radios);
        this.context = context;
        this.layoutManager = layoutManager;

        // Every position takes a single span, so the number of items per row equals the layout
        // manager's span count.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // The single view type, matched by case 1 in createHolder.
        return 1;
    }

    /**
     * Scans the whole list without stopping, so if two radios share the id the later index wins;
     * with no match selectedIndex keeps its previous value, and notifyDataSetChanged still runs so
     * every row rebinds its playing mark.
     */
    public void selectByDataId(long dataId) {
        if (dataList != null && dataList.size() > 0) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).getDataId() == dataId) {
                    selectedIndex = i;
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void onBindHolder(final BaseViewHolder holder, final int position) {
        // An empty list binds nothing and sets no listeners.
        if (getItemCount() > 0) {
            if (holder instanceof RadioViewHolder) {
                ((RadioViewHolder) holder).bindData(dataList.get(position));
                // Every bound row is set one way or the other, so a recycled holder never keeps
                // the playing mark of the position it showed before.
                if (position == selectedIndex) {
                    ((RadioViewHolder) holder).markPlaying();
                } else {
                    ((RadioViewHolder) holder).markNotPlaying();
                }
            }

            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        // The selected row skips showFocused and showUnfocused so its yellow
                        // playing title is not overwritten; only its background changes.
                        if (position != selectedIndex) {
                            holder.showFocused();
                        }
                        holder.itemView.setBackgroundResource(R.drawable.bg_radio_item_gradient);

                    } else {
                        if (position != selectedIndex) {
                            holder.showUnfocused();
                        }
                        // Resource id 0 removes the background set on focus.
                        holder.itemView.setBackgroundResource(0);
                    }
                }
            });

            // No key is handled: returning false leaves every key event to the view's normal
            // handling.
            holder.itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        switch (keyCode) {
                            default:
                                break;
                        }
                    }
                    return false;
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, with the radio read from dataList
                    // when the click happens.
                    PlaybackHelper.playRadio(context, dataList.get(position));
                }
            });
        }
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        RadioViewHolder holder = null;
        switch (viewType) {
            case 1:
                // Inflated without attaching to parent, because the RecyclerView adds the item
                // view itself.
                holder = new RadioViewHolder(inflater.inflate(R.layout.item_radio_list, parent, false), context);
                break;
        }
        return holder;
    }

    public static class RadioViewHolder extends BaseViewHolder {

        public TextView titleView;
        public ImageView playingIcon;
        public Context context;

        public RadioViewHolder(View itemView, Context context) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_radio_list_item);
            playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
            this.context = context;
        }

        public void markPlaying() {
            // Does nothing when the layout has no iv_playing view, and then the title colour is
            // left untouched too.
            if (playingIcon != null) {
                playingIcon.setVisibility(View.VISIBLE);
                titleView.setTextColor(context.getResources().getColor(R.color.yellow));
            }
        }

        public void markNotPlaying() {
            if (playingIcon != null) {
                playingIcon.setVisibility(View.INVISIBLE);
                titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        @Override
        public void showFocused() {
            if (titleView != null) {
                titleView.setTextColor(context.getResources().getColor(R.color.yellow));
            }
        }

        @Override
        public void showUnfocused() {
            if (titleView != null) {
                titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
        }

        @Override
        public void onFocused() {

        }

        @Override
        public void onUnfocused() {

        }

        public void bindData(Object data) {
            if (data != null) {
                titleView.setText(((Radio) data).getRadioName());
            }
        }
    }
}
