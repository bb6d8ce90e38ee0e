/*
 * Shows a page of tracks for an album or radio and plays from the clicked track. Rows come from
 * the CommonTrackList field, not the constructor's list: updateTracks, updateTracksAtPosition and
 * replaceTracksFromFirst number each track by page, counting 20 per page, then pass the list on to
 * that field. getItemCount, binding and clicks all read that field. listType picks the row layout
 * and behaviour: 1 shows album rows with a last-played marker for playingTrackId and opens
 * AlbumPlayActivity after a click, and 2 uses radio rows and marks selectedIndex as playing.
 * selectedIndex, playingTrackId and pageIndex are static, so every instance shares them.
 */
package com.ximalaya.ting.android.tv.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.model.track.CommonTrackList;
import com.ximalaya.ting.android.opensdk.model.track.LastPlayTrackList;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.model.track.TrackList;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.ui.PlaybackHelper;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseRecyclerAdapter;
import com.ximalaya.ting.android.tvframe.adapter.base.BaseViewHolder;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

import java.util.List;

public class TrackListAdapter extends BaseRecyclerAdapter<Track> {
    private Context context;

    /**
     * Position in trackList of the playing track for listType 2 rows, with -1 meaning none; being
     * static, it is shared by all instances and outlives any one adapter.
     */
    private static int selectedIndex = -1;

    /**
     * Data id of the track shown as last played in listType 1 rows, with -1 meaning none; being
     * static, it can be read from the static nested TrackViewHolder.
     */
    public static long playingTrackId = -1;

    private GridLayoutManager layoutManager;

    /**
     * The list actually shown: it starts empty, so the adapter shows no rows until one of the
     * update methods fills it.
     */
    private CommonTrackList trackList;
    /**
     * Zero-based page of the latest update (the list's page number minus 1), used to number
     * tracks.
     */
    private static int pageIndex = 0;

    private int listType;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Searches trackList, not dataList. The last matching index wins, and with no match
     * selectedIndex is unchanged. Every row is then rebound.
     */
    public void selectByDataId(long dataId) {
        if (trackList.getTracks() != null && trackList.getTracks().size() > 0) {
            for (int i = 0; i < trackList.getTracks().size(); i++) {
                if (((Track) trackList.getTracks().get(i)).getDataId() == dataId) {
                    selectedIndex = i;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * @param listType 为 1 时使用 item_album_track_list 布局，点击后打开 AlbumPlayActivity；为 2 时使用 item_radio_list 布局
     */
    public TrackListAdapter(Context context, GridLayoutManager layoutManager, List<Track> tracks, int listType) {
        super(context, tracks);
        this.context = context;
        this.layoutManager = layoutManager;
        // One span per position.
        this.layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return 1;
            }
        });
        // The tracks list passed to super is not what getItemCount reports; this empty list is.
        trackList = CommonTrackList.newInstance();

        this.listType = listType;
    }

    @Override
    public int getItemViewType(int position) {
        return 1;
    }

    @Override
    protected void onBindHolder(final BaseViewHolder holder, final int position) {
        // Reads trackList's size directly, so an empty list binds nothing and sets no listeners.
        if (trackList.getTracks().size() > 0) {
            if (holder instanceof TrackViewHolder) {
                ((TrackViewHolder) holder).bindTrack(trackList, position);
            }
            holder.itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        Log.e("onFocusChange", "__" + position);
                        // In listType 2 the item at selectedIndex keeps its playing colours, because
                        // showFocused and showUnfocused are skipped for it.
                        if (listType != 2 || position != selectedIndex) {
                            holder.showFocused();
                        }
                        // onFocused and onUnfocused run for every row, selected or not, though
                        // both are empty in TrackViewHolder.
                        holder.onFocused();
                        holder.itemView.setBackgroundResource(R.drawable.bg_radio_item_gradient);
                    } else {
                        Log.e("onFocusChange", "__unFoucs_" + position);
                        if (listType != 2 || position != selectedIndex) {
                            holder.showUnfocused();
                        }
                        holder.onUnfocused();
                        holder.itemView.setBackgroundResource(0);
                    }
                }
            });

            // Returns false for every key, so no key event is consumed here.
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
                    // Both types play trackList from the clicked position, but only type 1 also
                    // opens AlbumPlayActivity; any other listType ignores clicks.
                    if (listType == 2) {
                        PlaybackHelper.playTrackList(context, trackList, position);
                    } else if (listType == 1) {
                        PlaybackHelper.playTrackList(context, trackList, position);
                        Intent intent = new Intent(context, AlbumPlayActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Counts trackList rather than the list held by the base class.
        return trackList.getTracks().size();
    }

    public BaseViewHolder createHolder(ViewGroup parent, int viewType) {
        TrackViewHolder trackViewHolder = null;
        switch (viewType) {
            case 1:
                // listType 1 takes the album track row and any other value the radio row; each
                // holder keeps listType to decide how it binds and recolours.
                trackViewHolder = listType == 1 ? new TrackViewHolder(inflater.inflate(R.layout.item_album_track_list, parent, false), context, listType) :
                        new TrackViewHolder(inflater.inflate(R.layout.item_radio_list, parent, false), context, listType);
                break;
        }
        return trackViewHolder;
    }


    /**
     * 更新整页
     */
    public void updateTracks(CommonTrackList newTracks) {
        // Numbers the tracks from pageIndex * 20 + 1 upward before handing the list over. Example:
        // current page 3 gives pageIndex 2 and order positions 41, 42 and so on. Any other list
        // type is passed on unnumbered and leaves pageIndex as it was.
        if (newTracks instanceof TrackList) {
            pageIndex = ((TrackList) newTracks).getCurrentPage() - 1;

            int i = 1;
            for (Track track :
                    (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + i);
                i++;
            }
        } else if (newTracks instanceof LastPlayTrackList) {
            // LastPlayTrackList reports its page through getPageid and is numbered the same way.
            pageIndex = ((LastPlayTrackList) newTracks).getPageid() - 1;

            int i = 1;
            for (Track track :
                    (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + i);
                i++;
            }
        }

        trackList.updateCommonTrackList(newTracks);
    }

    /**
     * 所有声音都设为同一序号，序号大于 4 时才更新列表
     */
    public void updateTracksAtPosition(CommonTrackList newTracks, int orderPosition, long playingId) {
        // orderNumber stays -1 when the list is empty or of another type, so trackList is not updated then.
        int orderNumber = -1;
        if (newTracks instanceof TrackList) {
            pageIndex = ((TrackList) newTracks).getCurrentPage() - 1;
            for (Track track : (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + orderPosition);
                orderNumber = pageIndex * 20 + orderPosition;
            }
        } else if (newTracks instanceof LastPlayTrackList) {
            pageIndex = ((LastPlayTrackList) newTracks).getPageid() - 1;
            for (Track track : (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + orderPosition);
                orderNumber = pageIndex * 20 + orderPosition;
            }
        }
        // playingTrackId is set before the threshold check, so it changes even when trackList is
        // left as it was.
        playingTrackId = playingId;
        // Values up to 4 leave trackList unchanged. Example: page 1 with orderPosition 3 gives orderNumber =
        // 3 and is skipped; page 2 gives 23 and is applied.
        if (orderNumber > 4) {
            trackList.updateCommonTrackList(newTracks);
        }
    }

    /**
     * Empties trackList in place and forgets the playing id; selectedIndex and pageIndex keep
     * their values, and nothing is cleared if getTracks returns null.
     */
    public void clearTracks() {
        playingTrackId = -1;
        if (trackList.getTracks() != null) {
            trackList.getTracks().clear();
        }
    }

    /**
     * Numbers the tracks as updateTracks does and hands them over through
     * updateCommonTrackListFromFirst. It then looks up trackId in the resulting trackList to set
     * selectedIndex. The last match wins, and without a match selectedIndex is unchanged.
     */
    public void replaceTracksFromFirst(CommonTrackList newTracks, long trackId) {
        if (newTracks instanceof TrackList) {
            pageIndex = ((TrackList) newTracks).getCurrentPage() - 1;

            int i = 1;
            for (Track track :
                    (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + i);
                i++;
            }
        } else if (newTracks instanceof LastPlayTrackList) {
            pageIndex = ((LastPlayTrackList) newTracks).getPageid() - 1;
            int i = 1;
            for (Track track :
                    (List<Track>) newTracks.getTracks()) {
                track.setOrderPositon(pageIndex * 20 + i);
                i++;
            }
        }

        trackList.updateCommonTrackListFromFirst(newTracks);
        if (trackList.getTracks() != null && trackList.getTracks().size() > 0) {
            for (int i = 0; i < trackList.getTracks().size(); i++) {
                if (((Track) trackList.getTracks().get(i)).getDataId() == trackId) {
                    selectedIndex = i;
                }
            }
        }
    }


    /**
     * Holds the views of either row layout; findViewById gives null for a view the layout lacks,
     * which is why most methods check fields for null.
     */
    public static class TrackViewHolder extends BaseViewHolder {

        public TextView titleView;
        public TextView durationView;
        public TextView lastPlayView;
        public ImageView playingIcon;
        private ImageView historyIcon;
        public Context context;
        public int listType;

        public TrackViewHolder(View itemView, Context context, int listType) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_radio_list_item);
            playingIcon = (ImageView) itemView.findViewById(R.id.iv_playing);
            durationView = (TextView) itemView.findViewById(R.id.tv_length);
            lastPlayView = (TextView) itemView.findViewById(R.id.tv_last_play);
            historyIcon = (ImageView) itemView.findViewById(R.id.iv_history);
            this.context = context;
            this.listType = listType;
            // Album rows cap the title width at 30 ems.
            if (listType == 1) {
                titleView.setMaxEms(30);
            }
        }

        /**
         * The history icon changes only while visible, which bindTrack allows only for the
         * playingTrackId row: it shows the playing icon while the player plays and otherwise the
         * history icon tinted to the yellow hex colour.
         */
        @Override
        public void showFocused() {
            if (titleView != null) {
                titleView.setTextColor(context.getResources().getColor(R.color.yellow));
            }
            if (lastPlayView != null) {
                if (lastPlayView.getVisibility() == View.VISIBLE) {
                    lastPlayView.setTextColor(context.getResources().getColor(R.color.yellow));
                }
            }
            if (historyIcon != null) {
                if (historyIcon.getVisibility() == View.VISIBLE) {
                    if (XmPlayerManager.getInstance(context).isPlaying()) {
                        historyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_playing));
                    } else {

                        Drawable drawable = DrawableUtil.getTintedDrawable(context, R.drawable.icon_album_history, "#FFDF00");
                        historyIcon.setImageDrawable(drawable);
                    }
                }
            }
            if (listType == 1) {
                if (durationView != null) {
                    durationView.setTextColor(context.getResources().getColor(R.color.yellow));
                }
            }


        }

        /**
         * Mirrors showFocused in white: while the player plays it shows the white player icon,
         * otherwise the plain history icon.
         */
        @Override
        public void showUnfocused() {
            if (titleView != null) {
                titleView.setTextColor(context.getResources().getColor(R.color.white));
            }
            if (lastPlayView != null) {
                if (lastPlayView.getVisibility() == View.VISIBLE) {
                    lastPlayView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
            if (historyIcon != null) {
                if (historyIcon.getVisibility() == View.VISIBLE) {
                    if (XmPlayerManager.getInstance(context).isPlaying()) {
                        historyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_player_white));
                    } else {
                        historyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_album_history));
                    }
                }
            }
            if (listType == 1) {
                if (durationView != null) {
                    durationView.setTextColor(context.getResources().getColor(R.color.white));
                }
            }
        }

        @Override
        public void onFocused() {

        }

        @Override
        public void onUnfocused() {

        }

        /**
         * Used for listType 2 rows; it does nothing when the layout has no iv_playing view.
         */
        public void markPlaying() {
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

        /**
         * trackPosition indexes the given trackList directly. Titles are prefixed with the order
         * position, zero-padded below 10: position 7 gives "07   Title", 12 gives "12   Title",
         * and -1 stays unpadded as "-1   Title".
         */
        public void bindTrack(CommonTrackList trackList, int trackPosition) {
            if (trackList != null && trackList.getTracks() != null) {
                Track track = (Track) trackList.getTracks().get(trackPosition);
                durationView.setText(FileSizeFormatter.formatTime(track.getDuration()));
                if (listType == 1) {
                    // Only the row whose id equals playingTrackId shows the last-played label and
                    // history icon, and -1 matches no row.
                    if (playingTrackId != -1 && track.getDataId() == playingTrackId) {
                        if (track.getOrderPositon() < 10 && track.getOrderPositon() != -1) {
                            titleView.setText("0" + track.getOrderPositon() + "   " + track.getTrackTitle());
                        } else {
                            titleView.setText(track.getOrderPositon() + "   " + track.getTrackTitle());
                        }
                        // The now-playing text and white icon are set only while the player plays;
                        // otherwise the label and icon keep what the layout or an earlier bind
                        // gave them.
                        if (XmPlayerManager.getInstance(context).isPlaying()) {
                            lastPlayView.setText("正在播放");
                            historyIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_player_white));
                        }
                        lastPlayView.setVisibility(View.VISIBLE);
                        historyIcon.setVisibility(View.VISIBLE);
                    } else {
                        lastPlayView.setVisibility(View.INVISIBLE);
                        historyIcon.setVisibility(View.INVISIBLE);

                        if (track.getOrderPositon() < 10 && track.getOrderPositon() != -1) {
                            titleView.setText("0" + track.getOrderPositon() + "   " + track.getTrackTitle());
                        } else {
                            titleView.setText(track.getOrderPositon() + "   " + track.getTrackTitle());
                        }
                    }
                } else if (listType == 2) {
                    if (track.getOrderPositon() < 10 && track.getOrderPositon() != -1) {
                        titleView.setText("0" + track.getOrderPositon() + "   " + track.getTrackTitle());
                    } else {
                        titleView.setText(track.getOrderPositon() + "   " + track.getTrackTitle());
                    }

                    // selectedIndex is compared with the position in trackList, so a radio row is
                    // marked playing only when replaceTracksFromFirst or selectByDataId found its
                    // index.
                    if (trackPosition == selectedIndex) {
                        markPlaying();
                    } else {
                        markNotPlaying();
                    }
                }
            }
        }
    }
}
