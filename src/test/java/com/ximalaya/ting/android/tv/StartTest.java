/*
 * Walks the first start: the splash animates and hands over to the home screen, and back asks for
 * confirmation before the app ends.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.ximalaya.ting.android.tv.activity.MainActivity;
import com.ximalaya.ting.android.tv.activity.WelcomeActivity;

import org.junit.Test;

import java.util.Arrays;

/**
 * J1: start, splash, home, exit.
 */
public class StartTest extends BoxTest {

    @Test
    public void splashHandsOverToHomeAndBackAsksBeforeTheAppEnds() throws Exception {
        assertEquals(WelcomeActivity.class, box.activity().getClass());
        ImageView frames = box.activity().findViewById(R.id.anim_loading);
        Drawable first = frames.getDrawable();
        press("wait 1");
        // A different drawable one second later shows the splash frames are changing.
        assertNotSame(first, frames.getDrawable());

        // Five more seconds reach the home screen.
        press("wait 5");
        assertEquals(MainActivity.class, box.activity().getClass());
        assertTrue(box.texts().containsAll(Arrays.asList(
                "专辑分类", "播放历史", "我的订阅", "广播电台", "一键听", "今日热播", "搜索", "暂无播放内容")));
        for (int id : new int[]{R.id.user, R.id.set, R.id.rl_play_bar}) {
            assertTrue(box.activity().findViewById(id).isShown());
        }

        press("back");
        assertTrue(box.texts().contains("确认退出吗？"));
        // down and right must land on the dialog's confirm button, checked before pressing it.
        press("down", "right");
        assertEquals(R.id.ok_btn, box.focus().getId());
        press("ok");
        assertTrue(box.ended());
    }
}
