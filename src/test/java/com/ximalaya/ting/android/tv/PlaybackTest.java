/*
 * Plays audio through the app with remote keys and checks XmPlayerManager state alongside what the
 * screen shows. Most tests begin with oneKeyListen, which goes from the splash to home's one-key
 * tile and presses ok. Before each test the saved play list is removed from SharedPrefsHelper.
 * After each test the player service is stopped, the main looper is idled so the stop is
 * processed, and then the player and the history cache are released, in that order. Helpers read
 * the player singleton, its current Track, a view by id, and the resource an ImageView's drawable
 * was created from.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.support.v4.app.FragmentActivity;
import android.widget.SeekBar;

import com.ximalaya.ting.android.opensdk.config.StorageKeys;
import com.ximalaya.ting.android.opensdk.history.HistoryCache;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.playhistory.HistoryModel;
import com.ximalaya.ting.android.opensdk.model.track.Track;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.opensdk.player.service.PlayListControl.PlayMode;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerService;
import com.ximalaya.ting.android.tv.activity.MainActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.listen.ListenActivity;
import com.ximalaya.ting.android.tv.album.AlbumPlaybackFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * J4 album play screen, J7 play bar, J8 one-key listen, J9 listen tiles, J18 playback services.
 */
public class PlaybackTest extends BoxTest {

    @Before
    public void forgetTheSavedPlayList() {
        // Kept by a singleton across tests; the play bar on home would restore it.
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication()).remove(StorageKeys.playListHistoryKey);
    }

    @After
    public void releasePlayer() {
        // The player and the history are singletons that outlive the app of one test: the player
        // service ends now, so it cannot end later under the next test's app.
        RuntimeEnvironment.getApplication().stopService(new Intent(RuntimeEnvironment.getApplication(), XmPlayerService.class));
        // Runs the main looper so the service stop is handled before the player is released.
        shadowOf(Looper.getMainLooper()).idle();
        player().release();
        HistoryCache.release();
    }

    @Test
    public void oneKeyListenPlaysTheRisingRankOnThePlayScreen() throws Exception {
        oneKeyListen();
        assertEquals(AlbumPlayActivity.class, box.activity().getClass());
        // One-key listen loads a list of 10 tracks and starts at index 0.
        assertEquals(10, player().getCommonTrackList().getTracks().size());
        assertEquals(0, player().getCurrentIndex());
        assertTrue(player().isPlaybackActive());
        assertTrue(box.texts().contains("郭德纲相声精选 第1集"));
    }

    @Test
    public void playScreenPausesSeeksStepsCyclesModesAndPlaysFromTheList() throws Exception {
        oneKeyListen();
        press("down", "down");
        assertEquals(R.id.iv_play, box.focus().getId());
        press("ok");
        assertFalse(player().isPlaybackActive());

        press("up");
        SeekBar bar = view(R.id.seekbar2);
        // One right step moves the seekbar by max / 100 in integer division: a max of 1000 raises
        // the progress by 10.
        int at = bar.getProgress();
        press("right");
        assertEquals(at + bar.getMax() / 100, bar.getProgress());

        // Single loop first, so no track ends into the next while the steps are checked.
        press("down", "right", "right", "ok");
        assertEquals("单曲循环", ShadowToast.getTextOfLatestToast());
        // The key paths show the control row running list, previous, play, next, mode. From mode,
        // two lefts reach play, which resumes; right and ok play next (index 1); two lefts reach
        // previous, which goes back to 0.
        press("left", "left", "ok");
        assertTrue(player().isPlaybackActive());
        press("right", "ok");
        assertEquals(1, player().getCurrentIndex());
        press("left", "left", "ok");
        assertEquals(0, player().getCurrentIndex());

        // From previous, left reaches the list button, which opens the track list.
        press("left", "ok", "wait 1");
        assertTrue(box.texts().contains("节目列表"));
        press("down", "ok");
        assertEquals("郭德纲相声精选 第2集", current().getTrackTitle());
        // Focus stays on the played row; left out of the list goes to 查看专辑, then down and left to iv_list.
        press("left", "down", "down", "left", "left", "ok");
        assertEquals(View.GONE, view(R.id.rl_album_list).getVisibility());
        assertFalse(box.texts().contains("节目列表"));
        // The list fragment is removed, not only hidden.
        assertTrue(((FragmentActivity) box.activity()).getSupportFragmentManager().getFragments().stream()
                .noneMatch(f -> f instanceof AlbumPlaybackFragment));

        press("right", "right", "right", "right", "ok");
        // Each ok on the mode button moves one step: single loop, then random, then list.
        assertEquals("随机播放", ShadowToast.getTextOfLatestToast());
        press("ok");
        assertEquals("列表播放", ShadowToast.getTextOfLatestToast());
        assertEquals(PlayMode.PLAY_MODEL_LIST, player().getPlayMode());
    }

    @Test
    public void theTrackListLeavesLoadingWhenTheLastPlayedPageFails() throws Exception {
        oneKeyListen();
        server.stop();
        // The server is down before the list opens, so its page request fails, and the list must
        // still leave its loading state.
        press("down", "down", "left", "left", "ok", "wait 1");
        assertTrue(box.texts().contains("节目列表"));
        assertFalse(box.texts().contains("加载中…"));
    }

    @Test
    public void playBarFollowsThePlayerAndOpensTheFullScreen() throws Exception {
        oneKeyListen();
        // Back to home; down and left put focus on the play bar's play button.
        press("back", "down", "left");
        assertEquals(R.id.iv_play, box.focus().getId());
        press("ok");
        assertFalse(player().isPlaybackActive());
        press("right", "ok");
        assertEquals(1, player().getCurrentIndex());
        assertTrue(player().isPlaybackActive());
        assertTrue(box.texts().contains(current().getAlbum().getAlbumTitle()));
        press("left", "ok");
        assertFalse(player().isPlaybackActive());
        press("wait 1", "ok");
        assertTrue(player().isPlaybackActive());

        press("right", "right", "ok");
        assertEquals(AlbumPlayActivity.class, box.activity().getClass());
        // The full screen opens on the playing track's album, passed as the album_id extra.
        assertEquals(current().getAlbum().getAlbumId(), box.activity().getIntent().getLongExtra("album_id", 0));
    }

    @Test
    @Entry("ListenActivity")
    public void listenTilesPlayAndPauseHotTracks() throws Exception {
        press("wait 3");
        assertEquals(ListenActivity.class, box.activity().getClass());
        assertEquals(R.id.rl_akey_news_category, box.focus().getId());
        press("ok");
        assertTrue(player().isPlaybackActive());
        press("wait 1");
        assertTrue(player().isPlaying());
        // icon compares resource ids, so this checks which drawable each tile shows.
        assertEquals(R.drawable.icon_onekey_pause, icon(R.id.iv_akey_news_play));
        assertEquals(R.drawable.icon_onekey_play, icon(R.id.iv_akey_music_play));

        press("ok");
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.icon_onekey_play, icon(R.id.iv_akey_news_play));

        // A new start with no network: the failed hot list says so.
        server.stop();
        press("back", "ok");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
    }

    @Test
    public void historyMediaKeysHomeAndANewStartReachThePlayer() throws Exception {
        oneKeyListen();
        press("back", "next");
        assertEquals(1, player().getCurrentIndex());
        List<HistoryModel> history = HistoryCache.getInstance(box.activity()).getHistories();
        assertEquals(current().getDataId(), history.get(0).getTrack().getDataId());
        // Newest first: the track reached by next heads the list, and the first one-key track
        // follows it.
        assertEquals(126001, history.get(1).getTrack().getDataId());
        press("playpause");
        assertFalse(player().isPlaybackActive());
        press("next");
        assertEquals(2, player().getCurrentIndex());

        press("wait 1", "home");
        // Home leaves no activity and pauses playback; ok brings back MainActivity and playback
        // with it.
        assertNull(box.activity());
        assertFalse(player().isPlaybackActive());
        press("ok");
        assertEquals(MainActivity.class, box.activity().getClass());
        assertTrue(player().isPlaybackActive());

        // Exit, and a new start in the same process: one-key listen's first track heads the history again.
        press("back", "down", "right", "ok");
        // The exit dialog's confirm ends the app.
        assertTrue(box.ended());
        // 暂不更新 for the update that the first start downloaded.
        press("ok", "wait 6", "ok");
        press("down", "right", "ok", "wait 1");
        // After the new start, one-key listen's first track leads the history again, and next
        // moves to index 1.
        assertEquals(126001, HistoryCache.getInstance(box.activity()).getHistories().get(0).getTrack().getDataId());
        press("back", "next");
        assertEquals(1, player().getCurrentIndex());
    }

    /** From the splash to 一键听 on home, and its ok. */
    private void oneKeyListen() throws Exception {
        press("wait 6", "down", "right");
        // Down then right from the first home focus reaches the one-key tile.
        assertEquals(R.id.rl_a_key, box.focus().getId());
        press("ok", "wait 1");
    }

    private XmPlayerManager player() {
        return XmPlayerManager.getInstance(RuntimeEnvironment.getApplication());
    }

    private Track current() {
        return (Track) player().getCurrentModel();
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(int id) {
        // The cast is unchecked, so a wrong T fails with a ClassCastException where the caller
        // uses the result.
        return (T) box.activity().findViewById(id);
    }

    private int icon(int id) {
        // Resolves the drawable's source resource id through its Robolectric shadow.
        return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
    }
}
