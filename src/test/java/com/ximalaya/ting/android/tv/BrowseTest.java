/*
 * Drives the TV app's browsing screens with remote keys through BoxTest.press, then asserts on the
 * focused view, the activity class and box.texts(). Small helpers turn focus into text: text
 * flattens a view tree into its TextView contents, focused applies it to box.focus(), and moveTo
 * and rightTo keep pressing a key until focus matches, failing by assertion after a bounded number
 * of presses. The tests cover category tabs and the paging album grid, album detail with local
 * subscription and related albums, a failed album info load, the anchor page, and the today hot
 * list with its paging track list.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.cdn.AlbumCollectManager;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.album.AlbumPlayActivity;
import com.ximalaya.ting.android.tv.activity.anchor.AnchorActivity;
import com.ximalaya.ting.android.tv.activity.hot.TodayHotActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * J2 album categories, J3 album detail, J5 anchor page, J13 today hot.
 */
public class BrowseTest extends BoxTest {

    /** Home, 专辑分类, then down into the first category's grid and its first album's detail. */
    private void openFirstAlbum() throws Exception {
        press("wait 6", "ok", "wait 3", "down", "ok", "wait 3");
        // Asserts that the key path landed on album detail, so a later failure points at the right
        // step.
        assertEquals(AlbumDetailActivity.class, box.activity().getClass());
    }

    /** Presses key until the view with the id has focus (at most 3 times). */
    private void moveTo(int id, String key) throws Exception {
        // Focus is checked before each press, so nothing is pressed when the view already has
        // focus. After 3 presses the assertion reports the miss.
        for (int i = 0; i < 3 && box.focus().getId() != id; i++) {
            press(key);
        }
        assertEquals(id, box.focus().getId());
    }

    /** Presses right until the focused card or row shows text (at most max times). */
    private void rightTo(String text, int max) throws Exception {
        // The assertion message is the focused text, which shows where focus stopped after max
        // presses.
        for (int i = 0; i < max && !focused().contains(text); i++) {
            press("right");
        }
        assertTrue(focused(), focused().contains(text));
    }

    private String focused() {
        return text(box.focus());
    }

    /**
     * A TextView gives its text, a ViewGroup gives each child's text followed by a space, and any
     * other view gives "". For example, a card holding TextViews "简爱" and "12" gives "简爱 12 ".
     * Because groups carry trailing spaces, callers use contains, and an equals check such as the
     * one on "音乐" only holds when the focused view is itself a TextView.
     */
    private static String text(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder all = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all.append(text(((ViewGroup) view).getChildAt(i))).append(' ');
        }
        return all.toString();
    }

    @Test
    public void categoryTabsSwitchAndTheGridPagesToItsEndAndOpensAnAlbum() throws Exception {
        press("wait 6", "ok", "wait 3");
        assertTrue(box.texts().containsAll(Arrays.asList("有声书", "音乐", "娱乐", "相声评书", "儿童", "历史")));
        press("right");
        assertEquals("音乐", focused());
        // Moving focus to the second tab also pages the ViewPager to item 1.
        assertEquals(1, ((ViewPager) box.activity().findViewById(R.id.vp_radio)).getCurrentItem());
        // Left returns to the first tab so that down enters its grid.
        press("left", "down");
        assertTrue(focused().contains("三国演义"));
        // 22 albums: the second page comes in as focus reaches the end of the first, focus stays.
        rightTo("简爱", 10);
        press("ok", "wait 2");
        assertEquals(AlbumDetailActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("简爱"));
    }

    @Test
    public void aSecondCategoryLoadRebuildsTheTabsAndTheGridStillTakesFocus() throws Exception {
        press("wait 6", "ok", "wait 3");
        // Six tabs, the same count as the six titles above, shows the second load replaced the
        // tabs rather than adding six more.
        assertEquals(6, reloadCategoryTabs());
        press("down");
        assertTrue(focused(), focused().contains("三国演义"));
    }

    @Test
    public void albumDetailShowsIntroSubscribesLocallyFillsItsTabsAndPlays() throws Exception {
        // Starts the subscription manager anew, so the subscribe press below begins from an
        // unsubscribed album.
        AlbumCollectManager.release();
        openFirstAlbum();
        assertTrue(box.texts().containsAll(Arrays.asList("三国演义", "主播：林语", "98.0万",
                "简介：《三国演义》，有声书，林语播讲，共12集。", "01   三国演义 第1集")));
        assertEquals(R.id.ib_play, box.focus().getId());
        press("up");
        assertEquals(R.id.tv_check_all, box.focus().getId());
        press("ok");
        assertTrue(box.texts().contains("《三国演义》，有声书，林语播讲，共12集。"));
        press("back", "down");
        assertEquals(R.id.collected, box.focus().getId());
        press("ok");
        Album album = new Album();
        // Id 101 is the first album, the one openFirstAlbum opens.
        album.setId(101);
        assertTrue(AlbumCollectManager.getInstance(RuntimeEnvironment.getApplication()).containsAlbum(album));
        assertTrue(box.texts().contains("取消订阅"));
        press("down", "right", "down");
        assertTrue(focused(), focused().contains("三国演义"));
        press("up", "right", "down");
        assertTrue(focused(), focused().contains("西游记"));
        // 21 related albums: page 2 holds the last one only.
        rightTo("安徒生童话全集", 20);
        press("up", "up");
        assertEquals(R.id.ib_play, box.focus().getId());
        press("ok", "wait 2");
        assertEquals(AlbumPlayActivity.class, box.activity().getClass());
    }

    @Test
    public void aTabsDownKeyWaitsForTheAlbumInfoThatFailed() throws Exception {
        press("wait 6", "ok", "wait 3", "down");
        // The server stops after focus is in the grid and before the album opens, so the detail's
        // album info request fails while the down keys still have to reach the tabs.
        server.stop();
        press("ok", "wait 3", "down", "down");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
        assertTrue(focused(), focused().contains("节目列表"));
    }

    @Test
    public void anchorPageShowsTheAnchorPagesItsAlbumsAndPlaysTheFirst() throws Exception {
        openFirstAlbum();
        moveTo(R.id.tv_check_anchor, "up");
        press("ok", "wait 3");
        assertEquals(AnchorActivity.class, box.activity().getClass());
        assertTrue(box.texts().containsAll(Arrays.asList("林语", "12.8万", "36", "主播专辑 (21)")));
        assertEquals(R.id.ib_play, box.focus().getId());
        press("up", "ok");
        assertTrue(box.texts().contains("有声书主播，十年播讲经验，擅长古典名著。"));
        press("back", "down");
        // Up to 21 presses, one for each of the anchor's 21 albums.
        rightTo("简爱", 21);
        press("up");
        assertEquals(R.id.ib_play, box.focus().getId());
        press("ok", "wait 2");
        assertEquals(AlbumPlayActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("三国演义"));
    }

    @Test
    public void todayHotListsTheRankAlbumsAndARowOpensItsDetailWhoseTracksPage() throws Exception {
        press("wait 6", "right", "right", "down", "ok", "wait 3");
        assertEquals(TodayHotActivity.class, box.activity().getClass());
        Set<String> seen = new HashSet<>();
        seen.add(focused());
        // Starting on the first album, 29 right presses visit 30 positions. Thirty distinct texts
        // show 30 different albums, and 29 lefts then return to the first.
        for (int i = 0; i < 29; i++) {
            press("right");
            seen.add(focused());
        }
        assertEquals(30, seen.size());
        for (int i = 0; i < 29; i++) {
            press("left");
        }
        assertTrue(focused().contains("郭德纲相声精选"));
        press("ok", "wait 3");
        assertTrue(box.texts().contains("郭德纲相声精选"));
        assertEquals(R.id.ib_play, box.focus().getId());
        press("down", "down");
        assertTrue(focused(), focused().contains("01   郭德纲相声精选 第1集"));
        // From row 1, nineteen downs put focus on row 20. At that point the adapter already holds
        // 40 items, two pages of 20.
        for (int i = 0; i < 19; i++) {
            press("down");
        }
        // 48 tracks, 20 a page: the second page comes in as focus reaches row 20, focus stays.
        RecyclerView tracks = box.activity().findViewById(R.id.ry_album_list);
        assertEquals(40, tracks.getAdapter().getItemCount());
        press("down");
        assertTrue(focused(), focused().contains("21   郭德纲相声精选 第21集"));
    }
}
