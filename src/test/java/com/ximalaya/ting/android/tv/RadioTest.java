/*
 * Drives the radio screens by key presses on the simulated box and checks on-screen texts, toasts
 * and whether the player is playing. Before each test the collected radios are released, and after
 * it the default time zone saved at construction is put back. That restore is needed because
 * clockAt moves the wall clock by replacing the default zone. Tests that depend on which programme
 * is current set the clock first, and the midnight test sets it again between presses to move from
 * the day's last programme to the first.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ximalaya.ting.android.framework.cdn.RadioCollectManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.activity.radio.RadioPlayActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * J6: radio categories, grid, radio play screen, collected radios.
 */
public class RadioTest extends BoxTest {

    /**
     * JUnit builds a new instance for each test, so this holds the zone from before that test's
     * clockAt calls, and restoreZone puts it back.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Before
    public void noCollectedRadios() {
        // Empties the collected radios so the collected tab starts with its empty hint, which the
        // tests assert before collecting anything.
        RadioCollectManager.release();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Sets the wall clock as the app and the server read it (Calendar, LocalTime) to this time of day now. */
    private static void clockAt(int h, int m, int s) {
        long day = 24 * 3600L;
        // The difference between the wanted time of day and the current UTC time of day is wrapped
        // into [-12 h, +12 h). Java's % can return a negative, so a day is added before the last
        // %. Example: wanting 23:59:30 (86370 s) at 01:00 UTC (3600 s) gives 82770, then (82770 +
        // 86400 + 43200) % 86400 - 43200 = -3630. That is GMT-01:00:30, and 01:00 minus 1 h 0 min
        // 30 s is 23:59:30.
        long offset = ((h * 3600 + m * 60 + s - System.currentTimeMillis() / 1000 % day) % day + day + day / 2) % day - day / 2;
        long a = Math.abs(offset);
        // The id only names the zone; the sign is chosen separately and the fields come from the
        // absolute offset, so -3630 prints as GMT-01:00:30.
        String id = String.format("GMT%s%02d:%02d:%02d", offset < 0 ? "-" : "+", a / 3600, a / 60 % 60, a % 60);
        // The largest offset, 43200 s, times 1000 still fits an int. A SimpleTimeZone built from
        // just an offset and id has no daylight saving, so the offset holds all day.
        TimeZone.setDefault(new SimpleTimeZone((int) offset * 1000, id));
    }

    private void toast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private boolean playing() {
        return XmPlayerManager.getInstance(box.activity()).isPlaybackActive();
    }

    @Test
    public void collectedTabGridPlayScreenCollectAndStepThroughCollected() throws Exception {
        // At 10:00 the 09:00 – 12:00 programme is current, which the play screen's programme line
        // checks below.
        clockAt(10, 0, 0);
        press("wait 6", "down", "ok", "wait 2", "left");
        assertTrue(box.texts().containsAll(Arrays.asList("收藏电台", "国家台", "省市台", "网络台", "还没有收藏电台")));
        press("right", "down", "right", "right");
        // Moving right past the grid's last item gives the no-more-content toast.
        toast("没有更多内容了哦");

        press("ok", "wait 3");
        assertEquals(RadioPlayActivity.class, box.activity().getClass());
        assertTrue(box.texts().containsAll(Arrays.asList("生活服务", "电台：中央交通广播       节目时间：09:00 － 12:00")));
        assertTrue(playing());
        // The second ok on the same control turns playback back on, so this control toggles play
        // and pause.
        press("right", "right", "ok", "wait 1");
        assertFalse(playing());
        press("ok", "wait 1");
        assertTrue(playing());
        press("right", "right", "ok");
        toast("收藏成功");
        assertTrue(box.texts().contains("中央交通广播"));

        // The list reached here must show both collected stations; the previous and next controls
        // then report the ends of that list by toast.
        press("back", "left", "ok", "wait 3", "right", "right", "right", "right", "ok");
        assertTrue(box.texts().containsAll(Arrays.asList("中央音乐广播", "中央交通广播")));
        press("left", "left", "left", "ok");
        toast("当前是收藏广播的第一首");
        press("right", "right", "ok", "wait 3");
        assertTrue(box.texts().contains("电台：中央交通广播       节目时间：09:00 － 12:00"));
        press("ok");
        toast("当前是收藏广播的最后一首");
        press("right", "ok");
        toast("取消收藏");
        assertFalse(box.texts().contains("中央交通广播"));

        // Reopening the radio screen rebuilds the collected tab, which must no longer hold the
        // station un-collected above.
        press("back", "back", "ok", "wait 2", "left");
        assertTrue(box.texts().contains("中央音乐广播"));
        assertFalse(box.texts().contains("中央交通广播"));
    }

    @Test
    public void aSecondCategoryLoadRebuildsTheTabsWithOneCollectedTab() throws Exception {
        press("wait 6", "down", "ok", "wait 2");
        // Four tabs is the collected tab plus the three category tabs; the empty hint is then
        // checked under the collected one.
        assertEquals(4, reloadCategoryTabs());
        press("left", "down");
        assertTrue(box.texts().contains("还没有收藏电台"));
    }

    @Test
    public void theDaysLastProgramEndsAtMidnightAndTheFirstFollows() throws Exception {
        press("wait 6", "down", "ok", "wait 2", "down");
        // The clock is set after reaching the grid but before opening the play screen, thirty
        // seconds before midnight, so the 22:00 – 00:00 programme is current.
        clockAt(23, 59, 30);
        press("ok", "wait 1");
        assertTrue(box.texts().containsAll(Arrays.asList("晚安节目", "电台：中央新闻广播       节目时间：22:00 － 00:00")));
        // Moving the clock past midnight and then waiting lets the open play screen move on to the
        // day's first programme by itself.
        clockAt(0, 0, 5);
        press("wait 40");
        assertTrue(box.texts().containsAll(Arrays.asList("夜间音乐", "电台：中央新闻广播       节目时间：00:00 － 06:00")));
    }

    @Test
    public void categoriesThatFailShowTheNetworkError() throws Exception {
        press("wait 6", "down");
        // Stopping the server before ok makes the category request fail.
        server.stop();
        press("ok", "wait 2");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
    }

    @Test
    public void aRadioBetweenTwoProgramsPlays() throws Exception {
        // At 09:30 the test asserts only that the chosen radio's play screen opens and plays.
        clockAt(9, 30, 0);
        press("wait 6", "down", "ok", "wait 2", "right", "right", "wait 1", "down", "ok", "wait 3");
        assertEquals(RadioPlayActivity.class, box.activity().getClass());
        assertTrue(playing());
    }
}
