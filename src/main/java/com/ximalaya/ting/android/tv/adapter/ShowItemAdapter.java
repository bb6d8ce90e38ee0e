/*
 * Renders each list entry as a card from one layout and routes key focus and clicks per entry.
 * onBindHolder checks the entry's class to choose the cover url and title it hands to
 * ItemViewHolder.bind. It then attaches a focus listener that recolours the title and a click
 * listener that passes the entry to onItemClick, which opens a screen or starts a radio through
 * playRadio. An entry of any other class gets no cover or title set, only the listeners.
 */
package com.ximalaya.ting.android.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.ImageManager;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;
import com.ximalaya.ting.android.tv.model.TvHistoryModel;
import com.ximalaya.ting.android.tv.model.TvRadio;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseRecyclerAdapter;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.tvframe.manage.TvGridLayoutManager;
import com.ximalaya.ting.android.tvframe.view.recyclerview.TvRecyclerView;

import java.util.List;

/**
 * Cards of albums, radios and play history entries: cover and title. The type the screens pass
 * says what they list (0 albums, 1 radios, 2 play history, 3 subscriptions, 4 today hot); a click
 * acts on the item's class as SearchResultAdapter does: an album opens its detail, a radio plays
 * and opens the radio screen, a history track opens the play screen, which resumes its album from
 * the history.
 */
public class ShowItemAdapter extends BaseRecyclerAdapter<IDataForItemShow> {

    /**
     * Used both to start screens on click and to give each view holder its resources and image
     * loader.
     */
    private Context context;

    public ShowItemAdapter(Context context, TvRecyclerView recyclerView, TvGridLayoutManager layoutManager,
                           List<IDataForItemShow> items, int type) {
        super(context, items);
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every position gets the same item_show layout and ItemViewHolder, whatever viewType is.
        return new ItemViewHolder(inflater.inflate(R.layout.item_show, parent, false), context);
    }

    @Override
    protected void onBindHolder(final BaseViewHolder holder, int position) {
        final IDataForItemShow item = dataList.get(position);
        ItemViewHolder itemHolder = (ItemViewHolder) holder;
        if (item instanceof TvAlbum) {
            Album album = ((TvAlbum) item).getAlbum();
            itemHolder.bind(album.getCoverUrlLarge(), album.getAlbumTitle());
        } else if (item instanceof TvRadio) {
            Radio radio = ((TvRadio) item).getRadio();
            itemHolder.bind(radio.getCoverUrlLarge(), radio.getRadioName());
        } else if (item instanceof TvHistoryModel) {
            HistoryModel history = ((TvHistoryModel) item).getHistoryModel();
            // isRadio decides which of the history entry's two models supplies the cover and
            // title; the other one is not read.
            if (history.isRadio) {
                itemHolder.bind(history.getRadio().getCoverUrlLarge(), history.getRadio().getRadioName());
            } else {
                itemHolder.bind(history.getTrack().getCoverUrlMiddle(), history.getTrack().getTrackTitle());
            }
        }

        // The listeners are set again on each bind because holders are reused; the new ones
        // capture this position's item and replace those of the item shown before.
        holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    holder.showFocused();
                } else {
                    holder.showUnfocused();
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // item is captured at bind time, so the click acts on the entry this holder was
                // last bound to.
                onItemClick(item);
            }
        });
    }

    private void onItemClick(IDataForItemShow item) {
        if (item instanceof TvAlbum) {
            Intent intent = new Intent(context, AlbumDetailActivity.class);
            // Passes the album's id rather than the object, so the detail screen receives a long
            // under album_id.
            intent.putExtra("album_id", ((TvAlbum) item).getAlbum().getId());
            context.startActivity(intent);
        } else if (item instanceof TvRadio) {
            playRadio(((TvRadio) item).getRadio());
        } else if (item instanceof TvHistoryModel) {
            HistoryModel history = ((TvHistoryModel) item).getHistoryModel();
            if (history.isRadio) {
                playRadio(history.getRadio());
            } else {
                // History keeps one track per album, so the play screen of the album resumes at
                // this track (AlbumPlayFragment.loadPlayHistory).
                Track track = history.getTrack();
                Intent intent = new Intent(context, AlbumPlayActivity.class);
                // The id comes from the track's own album, so the play screen gets the album that
                // this track belongs to.
                intent.putExtra("album_id", track.getAlbum().getAlbumId());
                context.startActivity(intent);
            }
        }
    }

    /**
     * Playback is requested through PlaybackHelper before the radio screen is started. Both radio
     * paths, a radio card and a radio history entry, go through here.
     */
    private void playRadio(Radio radio) {
        PlaybackHelper.playRadio(context, radio);
        context.startActivity(new Intent(context, RadioPlayActivity.class));
    }

    public static class ItemViewHolder extends BaseViewHolder {

        /**
         * The holder keeps its own context to load images and look up colours without going back
         * to the adapter.
         */
        private ImageView coverView;
        private TextView titleView;
        private Context context;

        public ItemViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            coverView = (ImageView) itemView.findViewById(R.id.iv_item_cover);
            titleView = (TextView) itemView.findViewById(R.id.tv_item_title);
        }

        public void bind(String coverUrl, String title) {
            ImageManager.getInstance(context).displayImage(coverView, coverUrl, R.drawable.bg_album_cover);
            titleView.setText(title);
        }

        @Override
        public void showFocused() {
            // Only the title colour marks focus: yellow when focused, white otherwise. The cover
            // is left unchanged.
            titleView.setTextColor(context.getResources().getColor(R.color.yellow));
        }

        @Override
        public void showUnfocused() {
            titleView.setTextColor(context.getResources().getColor(R.color.white));
        }

        /**
         * Left empty because the focus look is set entirely by showFocused and showUnfocused,
         * which the adapter's focus listener calls.
         */
        @Override
        public void onFocused() {

        }

        @Override
        public void onUnfocused() {

        }
    }
}
