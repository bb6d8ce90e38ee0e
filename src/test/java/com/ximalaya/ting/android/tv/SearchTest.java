package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ximalaya.ting.android.tv.activity.album.AlbumDetailActivity;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * J10: search with the on-screen keyboard, hot albums, suggestions, a keyword's albums and radios.
 */
public class SearchTest extends BoxTest {

    private static final String[] RIGHT_6 = {"right", "right", "right", "right", "right", "right"};

    @Test
    public void keysSuggestAndKeywordsFindAlbumsAndRadios() throws Exception {
        press("wait 6", "up", "ok", "wait 2");
        assertEquals(SearchActivity.class, box.activity().getClass());
        assertTrue(box.texts().containsAll(Arrays.asList("热门专辑", "郭德纲相声精选")));

        // X: suggestions by pinyin initials take the hot panel's place.
        press("down", "down", "down", "right", "right", "right", "right", "right", "ok", "wait 1");
        assertEquals("X", query());
        assertTrue(box.texts().containsAll(Arrays.asList("西游记", "相声", "小王子")));
        assertOnePanel("热门专辑");

        press("right", "down", "ok", "wait 2");   // keyword 西游记
        assertTrue(box.texts().contains("西游记"));

        // XS, keyword 相声: its own first page, not added under 西游记's.
        press("down", "down", "down", "ok", "wait 1");
        press(RIGHT_6);
        assertEquals("相声", title());
        press("ok", "wait 2");
        assertTrue(box.texts().containsAll(Arrays.asList("郭德纲相声精选", "郭德纲单口相声", "电台", "相声小剧场")));
        assertFalse(box.texts().contains("西游记"));

        press(RIGHT_6);
        press("ok", "wait 2");
        assertEquals(AlbumDetailActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("郭德纲相声精选"));
        press("back", "wait 1", "down", "down", "ok", "wait 2");
        assertEquals(RadioPlayActivity.class, box.activity().getClass());
        press("back", "wait 1");
        assertFalse(box.texts().contains("加载中…"));

        // Delete, then clear: the hot albums come back alone.
        press("left", "ok", "wait 1");
        assertEquals("X", query());
        press("right", "right", "ok", "wait 2");
        assertEquals("", query());
        assertOnePanel("相声小剧场");
        assertTrue(box.texts().containsAll(Arrays.asList("热门专辑", "郭德纲相声精选")));
    }

    @Test
    public void anAnchorsNameFindsItsAlbumsOverTwoPagesAndFocusStaysAsTheSecondComesIn() throws Exception {
        press("wait 6", "up", "ok", "wait 2", "down", "right", "right", "right", "right", "right", "ok", "wait 1");
        assertEquals("L", query());
        press("right", "down", "down", "down", "down", "down", "down");
        assertEquals("林语", title());
        press("ok", "wait 2");
        // 林语's 21 albums, 20 a page: the last comes in as focus reaches the 20th, focus stays.
        for (int i = 0; i < 30 && !"老人与海".equals(title()); i++) {
            press("down");
        }
        press("down");
        assertEquals("小王子", title());
        press("down");
        assertEquals("简爱", title());
        RecyclerView results = box.activity().findViewById(R.id.ry_album_list);
        press("down", "wait 1");
        assertEquals(21, results.getAdapter().getItemCount());
        assertEquals("简爱", title());
    }

    @Test
    public void newTextEndsAKeywordsPagingAndFailedRequestsShowTheNetworkError() throws Exception {
        press("wait 6", "up", "ok", "wait 2", "down", "right", "right", "right", "right", "right", "ok", "wait 1");
        press("right", "down", "down", "down", "down", "down", "down", "ok", "wait 2");
        // LT after 林语's first page: moving onto the suggestions loads no page of LT.
        press("down", "down", "down", "right", "ok", "wait 1", "right", "right", "right", "right", "right");
        assertEquals("骆驼祥子", title());

        // No network: the keyword 骆驼祥子, the text L (删除) and the hot albums (清空) fail.
        server.stop();
        press("ok", "wait 1");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
        press("left", "ok", "wait 1");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
        press("right", "right", "ok", "wait 1");
        assertTrue(box.texts().containsAll(Arrays.asList("热门专辑", "网络不给力，请检查网络")));
    }

    /** The focused result row's title, or "" when focus is elsewhere. */
    private String title() {
        TextView title = box.focus().findViewById(R.id.tv_radio_list_item);
        return title == null ? "" : title.getText().toString();
    }

    private String query() {
        return ((TextView) box.activity().findViewById(R.id.et_search)).getText().toString();
    }

    private void assertOnePanel(String gone) {
        assertEquals(1, ((ViewGroup) box.activity().findViewById(R.id.rl_search_result)).getChildCount());
        assertFalse(box.texts().contains(gone));
    }
}
