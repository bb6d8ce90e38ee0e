/*
 * Shows mixed search results in one grid and sends each click to the action for that kind of
 * result: tracks, albums, album results, radios and keyword suggestions. Suggestions go to the
 * OnKeywordClickListener set through setKeywordListener, and albums open their detail screen.
 * Radios start playing and open the radio player. Tracks open the album player after
 * playTrackInList asks XimalayaApi for the surrounding play list and starts it at the clicked
 * track. setQueryItems appends suggestions to the items already shown, and focus turns a row's
 * title and search icon yellow and adds a gradient background.
 */
package com.ximalaya.ting.android.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;
import com.ximalaya.ting.android.tv.model.TvAlbumResult;
import com.ximalaya.ting.android.tv.model.TvQueryResult;
import com.ximalaya.ting.android.tv.model.TvRadio;
import com.ximalaya.ting.android.tv.model.TvTrack;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseRecyclerAdapter;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchResultAdapter extends BaseRecyclerAdapter<IDataForItemShow> {
    private Context context;
    private GridLayoutManager layoutManager;
    /**
     * Receives suggestion clicks; while it is null, clicks on suggestions do nothing.
     */
    private OnKeywordClickListener keywordListener;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public SearchResultAdapter(Context context, GridLayoutManager layoutManager, List<IDataForItemShow> list) {
        super(context, list);
        this.context = context;
        this.layoutManager = layoutManager;

        // Each position takes one span of the grid.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
    }

    /**
     * Each item is its own id: a further page keeps the rows it is added to (and their focus), while
     * a keyword's results, new items, replace the suggestions' rows.
     */
    @Override
    public long getItemId(int position) {
        return System.identityHashCode(dataList.get(position));
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    protected void onBindHolder(final BaseViewHolder vh, final int position) {
        // Binding is skipped on an empty list or a holder of another type, but the listeners below
        // are still set on the holder.
        if (getItemCount() > 0 && vh instanceof SearchResultViewHolder) {
            ((SearchResultViewHolder) vh).bindData(dataList.get(position));
        }

        // There is no selected row here, so every focus change recolours the holder and swaps the
        // background.
        vh.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    vh.showFocused();
                    vh.itemView.setBackgroundResource(R.drawable.bg_radio_item_gradient);
                } else {
                    vh.showUnfocused();
                    vh.itemView.setBackgroundResource(0);
                }
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is read from dataList at click time using the position captured when
                // the row was bound; this instanceof chain picks the action, and an item of any
                // other type does nothing.
                if (dataList.get(position) instanceof TvQueryResult) {
                    if (keywordListener != null) {
                        keywordListener.onKeywordClick(((TvQueryResult) dataList.get(position)).getQueryResult().getKeyword());
                    }
                } else if (dataList.get(position) instanceof TvAlbum) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    // TvAlbum supplies its id through getAlbum().getId(), while TvAlbumResult
                    // below uses getAlbumResult().getAlbumId(); both go under the same album_id
                    // extra.
                    intent.putExtra("album_id", ((TvAlbum) dataList.get(position)).getAlbum().getId());
                    context.startActivity(intent);
                } else if (dataList.get(position) instanceof TvAlbumResult) {
                    Intent intent = new Intent(context, AlbumDetailActivity.class);
                    intent.putExtra("album_id", ((TvAlbumResult) dataList.get(position)).getAlbumResult().getAlbumId());
                    context.startActivity(intent);
                } else if (dataList.get(position) instanceof TvTrack) {
                    // playTrackInList only sends an asynchronous request, so AlbumPlayActivity
                    // starts before the play list arrives, and its album_id comes from the track's
                    // own album.
                    playTrackInList(
                            ((TvTrack) dataList.get(position)).getTrack());
                    Intent intent = new Intent(context, AlbumPlayActivity.class);
                    intent.putExtra("album_id", ((TvTrack) dataList.get(position)).getTrack().getAlbum().getAlbumId());
                    context.startActivity(intent);
                } else if (dataList.get(position) instanceof TvRadio) {
                    // The radio starts playing before RadioPlayActivity opens, and that activity
                    // gets no extras.
                    PlaybackHelper.playRadio(context, ((TvRadio) dataList.get(position)).getRadio());
                    Intent intent = new Intent(context, RadioPlayActivity.class);
                    context.startActivity(intent);
                }
            }
        });

    }

    /**
     * Requests the last-played track list around a track and plays it from that track. If the
     * answer is missing, empty or an error, the track is played alone. A missing album or
     * announcer is sent as an empty string, and ids become strings by concatenation with an empty
     * string.
     */
    private void playTrackInList(final Track track) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("album_id", track.getAlbum() == null ? "" : track.getAlbum().getAlbumId() + "");
        map.put("pid", track.getAnnouncer() == null ? "" : track.getAnnouncer().getAnnouncerId() + "");
        map.put("track_id", track.getDataId() + "");
        XimalayaApi.getLastPlayTracks(map, new ResultCallback() {
            @Override
            public void onSuccess(Object object) {
                // The result object is cast to LastPlayTrackList before use.
                playLastPlayTracks((LastPlayTrackList) object);
            }

            public void playLastPlayTracks(LastPlayTrackList object) {
                if (null == object || null == object.getTracks() || object.getTracks().isEmpty()) {
                    PlaybackHelper.playTrack(context, track);
                    return;
                }
                // Playback starts from the first track when the clicked track is absent from the
                // returned list. Example: returned ids 11, 12, 13 with clicked id 13 give
                // startIndex 2, while clicked id 99 gives 0.
                int startIndex = 0;
                for (int i = 0; i < object.getTracks().size(); i++) {
                    if (track.getDataId() == object.getTracks().get(i).getDataId()) {
                        startIndex = i;
                        break;
                    }
                }
                // The whole returned list becomes the play queue, not just the clicked track.
                XmPlayerManager.getInstance(context).playList(object, startIndex);
            }

            // A failed request plays the single track, as an empty list does.
            @Override
            public void onError(int code, String message) {
                PlaybackHelper.playTrack(context, track);
            }
        });
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        SearchResultViewHolder vh = null;
        switch (viewType) {
            case 1:
                // Every holder uses item_search_list; view types other than 1 yield null.
                vh = new SearchResultViewHolder(inflater.inflate(R.layout.item_search_list, parent, false), context);
                break;
        }
        return vh;
    }

    public static class SearchResultViewHolder extends BaseViewHolder {

        public TextView titleView;
        private TextView typeView;
        private ImageView iconView;
        public Context context;

        public SearchResultViewHolder(View itemView, Context context) {
            super(itemView);
            this.context = context;
            titleView = (TextView) itemView.findViewById(R.id.tv_radio_list_item);
            typeView = (TextView) itemView.findViewById(R.id.tv_result_type);
            iconView = (ImageView) itemView.findViewById(R.id.iv_search_result_item);
        }

        @Override
        public void showFocused() {
            titleView.setTextColor(context.getResources().getColor(R.color.yellow));

            // The search icon is tinted yellow through DrawableUtil, and if no drawable comes back
            // the current icon stays.
            Drawable drawable = DrawableUtil.getTintedDrawableWithColorRes(context, R.drawable.icon_search, R.color.yellow);
            if (drawable != null) {
                iconView.setImageDrawable(drawable);
            }

        }

        @Override
        public void showUnfocused() {
            titleView.setTextColor(context.getResources().getColor(R.color.white));
            // Restores the untinted search icon, undoing the tint from showFocused.
            iconView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_search));
        }

        @Override
        public void onFocused() {

        }

        @Override
        public void onUnfocused() {

        }

        /**
         * Each known kind sets both visibilities, so a recycled holder does not keep the previous
         * row's icon or label; a null or unrecognised item leaves the views as they were.
         */
        public void bindData(IDataForItemShow data) {
            if (data != null) {
                if (data instanceof TvTrack) {
                    typeView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.INVISIBLE);
                    typeView.setText("声音");
                    titleView.setText(((TvTrack) data).getTrack().getTrackTitle());
                } else if (data instanceof TvAlbum) {
                    iconView.setVisibility(View.INVISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    // TvAlbum and TvAlbumResult rows share the same album label text and differ
                    // only in where the title comes from.
                    typeView.setText("专辑");
                    titleView.setText(((TvAlbum) data).getAlbum().getAlbumTitle());
                } else if (data instanceof TvRadio) {
                    iconView.setVisibility(View.INVISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText("电台");
                    titleView.setText(((TvRadio) data).getRadio().getRadioName());
                } else if (data instanceof TvAlbumResult) {
                    iconView.setVisibility(View.INVISIBLE);
                    typeView.setVisibility(View.VISIBLE);
                    typeView.setText("专辑");
                    titleView.setText(((TvAlbumResult) data).getAlbumResult().getAlbumTitle());
                } else if (data instanceof TvQueryResult) {
                    // Suggestions show the search icon instead of a type label; the label text is
                    // still set but stays invisible.
                    iconView.setVisibility(View.VISIBLE);
                    typeView.setVisibility(View.INVISIBLE);
                    typeView.setText("搜索联想词");
                    titleView.setText(((TvQueryResult) data).getQueryResult().getKeyword());
                }
            }
        }
    }

    public interface OnKeywordClickListener {
        void onKeywordClick(String keyword);
    }

    public void setKeywordListener(OnKeywordClickListener keywordListener) {
        this.keywordListener = keywordListener;
    }

    /**
     * Shows the keyword suggestions after the items given to setItems.
     */
    public void setQueryItems(List<IDataForItemShow> queryItems) {
        // A new list is built, so dataList is not changed in place before setItems receives the
        // combined items. Example: three results plus two suggestions pass five items.
        List<IDataForItemShow> items = new ArrayList<IDataForItemShow>(dataList);
        items.addAll(queryItems);
        setItems(items);
    }


}
