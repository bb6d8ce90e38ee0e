/*
 * Checks that clicking a bound item of ShowItemAdapter starts the activity that matches the data
 * the item wraps. An album opens AlbumDetailActivity with its id. A radio opens RadioPlayActivity.
 * A play-history entry opens AlbumPlayActivity with the id of its track's album. Each click builds
 * a fresh holder, binds it at one position, clicks its view and reads the next intent Robolectric
 * recorded as started.
 */
package com.ximalaya.ting.android.tv.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.SubordinatedAlbum;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.model.IDataForItemShow;
import com.ximalaya.ting.android.tv.model.TvAlbum;
import com.ximalaya.ting.android.tv.model.TvHistoryModel;
import com.ximalaya.ting.android.tv.model.TvRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShowItemAdapterTest {

    @Test
    public void clickOpensWhatTheItemIs() {
        // setup() drives the activity through create, start and resume, so its shadow can record
        // the intents that the item clicks start.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Album album = new Album();
        album.setId(7);
        Radio radio = new Radio();
        radio.setDataId(9);
        radio.setRate64AacUrl("http://127.0.0.1/radio.aac");
        SubordinatedAlbum trackAlbum = new SubordinatedAlbum();
        // The history entry carries no album id of its own; the 8 set here on the track's album is
        // the value asserted on the AlbumPlayActivity intent.
        trackAlbum.setAlbumId(8);
        Track track = new Track();
        track.setAlbum(trackAlbum);
        List<IDataForItemShow> items = new ArrayList<>();
        items.add(new TvAlbum(album));
        items.add(new TvRadio(radio));
        items.add(new TvHistoryModel(new HistoryModel(track, false)));
        // The list order fixes the positions clicked below: 0 is the album, 1 the radio, 2 the
        // history entry.
        ShowItemAdapter adapter = new ShowItemAdapter(activity, null, null, items, 0);

        Intent albumDetail = click(activity, adapter, 0);
        assertEquals(AlbumDetailActivity.class.getName(), albumDetail.getComponent().getClassName());
        // The default of 0 passed to getLongExtra makes a missing extra fail the assertion instead
        // of matching by chance.
        assertEquals(7, albumDetail.getLongExtra("album_id", 0));
        // Only the target class is checked for the radio; no extras are asserted.
        assertEquals(RadioPlayActivity.class.getName(), click(activity, adapter, 1).getComponent().getClassName());
        Intent albumPlay = click(activity, adapter, 2);
        assertEquals(AlbumPlayActivity.class.getName(), albumPlay.getComponent().getClassName());
        assertEquals(8, albumPlay.getLongExtra("album_id", 0));
    }

    private static Intent click(Activity activity, ShowItemAdapter adapter, int position) {
        // Every item gets viewType 0 and a bare FrameLayout parent, so the item kind is resolved
        // when the holder is bound, not when it is created.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        holder.itemView.performClick();
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so each
        // call yields the intent of its own click. It gives null when nothing was started, and the
        // caller's getComponent() then throws.
        return shadowOf(activity).getNextStartedActivity();
    }
}
