/*
 * Drives the history and subscription screens with remote keys while signed out. Before each test
 * the history cache, subscription manager and user are reset, and after each test the player is
 * released. rows() reads the title TextView of each row view currently attached to
 * R.id.rv_history_album, which both screens use, so it sees laid-out rows rather than every
 * adapter item. One test builds history by playing a track and a radio, then checks newest-first
 * order, resuming from a row and clearing after the confirm dialog. The other subscribes on album
 * detail and checks that the album is listed exactly once, even after a reload.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.AlbumCollectManager;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.collet.CollectActivity;
import com.ximalaya.ting.android.tv.activity.history.HistoryActivity;
import com.ximalaya.ting.android.tv.fragment.collect.SubscribeAlbumFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J11 play history, J12 subscriptions while signed out.
 */
public class HistorySubscribeTest extends BoxTest {

    @Before
    public void signedOutWithNothingKept() {
        // History, subscriptions and the user are singletons that outlive the app of one test.
        HistoryCache.release();
        AlbumCollectManager.release();
        UserInfoManager.getInstance().setUser(null);
    }

    @After
    public void releasePlayer() {
        // The player is a singleton tied to the application, so it is released once each test
        // ends.
        XmPlayerManager.getInstance(RuntimeEnvironment.getApplication()).release();
    }

    @Test
    public void historyShowsPlaysNewestFirstResumesARowAndClearsAfterAsking() throws Exception {
        // One-key listen plays a track; paused, it stays the album's entry. Then a radio plays.
        press("wait 6", "down", "right", "ok", "wait 1", "down", "down", "ok", "back");
        press("left", "ok", "wait 2", "down", "ok", "wait 1", "back", "back");
        press("up", "right", "ok", "wait 1");
        assertEquals(HistoryActivity.class, box.activity().getClass());
        // The radio was played last, so it heads the list ahead of the track.
        assertEquals(Arrays.asList("中央新闻广播", "郭德纲相声精选 第1集"), rows());

        // Right then ok on the second row resumes that track on the play screen.
        press("right", "ok", "wait 1");
        assertEquals(AlbumPlayActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("郭德纲相声精选 第1集"));

        // Plays from the play screen and returns, then moves up and right onto the delete button.
        press("down", "down", "ok", "back", "wait 1", "up", "right");
        assertEquals(R.id.delete, box.focus().getId());
        press("ok");
        assertTrue(box.texts().contains("确认清空历史记录吗？"));
        // Down and right move within the dialog before ok confirms; the list empties and the empty
        // text appears.
        press("down", "right", "ok");
        assertEquals(new ArrayList<String>(), rows());
        assertTrue(box.texts().contains("还没有播放历史"));

        // The play bar's next plays again: its new entry ends the empty view.
        press("down", "ok", "wait 1");
        assertEquals(Arrays.asList("郭德纲相声精选 第2集"), rows());
        assertFalse(box.texts().contains("还没有播放历史"));
    }

    @Test
    public void anAlbumSubscribedOnItsDetailIsListedOnceAndOpensItsDetail() throws Exception {
        // Subscribes to the first album of the first category on its detail screen, then goes back
        // to home and opens the subscription screen.
        press("wait 6", "ok", "wait 2", "down", "ok", "wait 2", "right");
        assertEquals(R.id.collected, box.focus().getId());
        press("ok", "back", "back", "right", "right", "ok", "wait 1");
        assertEquals(CollectActivity.class, box.activity().getClass());
        assertEquals(Arrays.asList("三国演义"), rows());

        // A reload lists the albums again rather than after the old rows.
        for (Fragment f : ((FragmentActivity) box.activity()).getSupportFragmentManager().getFragments()) {
            if (f instanceof SubscribeAlbumFragment) {
                ((SubscribeAlbumFragment) f).loadNextPage();
            }
        }
        press("wait 1");
        // Still one row, so the reload cleared the old rows before adding.
        assertEquals(Arrays.asList("三国演义"), rows());

        press("ok", "wait 1");
        assertEquals(AlbumDetailActivity.class, box.activity().getClass());
        assertTrue(box.texts().containsAll(Arrays.asList("三国演义", "取消订阅")));
    }

    private List<String> rows() {
        RecyclerView list = box.activity().findViewById(R.id.rv_history_album);
        List<String> rows = new ArrayList<>();
        // Uses getChildCount, so only attached row views are read; this matches the item count
        // only while the list fits on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_item_title)).getText().toString());
        }
        return rows;
    }
}
