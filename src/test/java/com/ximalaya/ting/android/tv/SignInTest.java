/*
 * Exercises sign-in by phone number and SMS code, the person centre, signed-in subscriptions and
 * the history synced at start. Each test starts signed out with no countdown left. type walks the
 * focus key by key over the on-screen keypad, reading the focused view's resource name. toButton
 * climbs from the current key to the code button. countdown reads the seconds from the resend
 * text. restart leaves through the exit dialog and starts again, declining the update offered
 * then, so history synced at start can be checked.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.model.PostResponse;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.tv.activity.MainActivity;
import com.ximalaya.ting.android.tv.activity.collet.CollectActivity;
import com.ximalaya.ting.android.tv.activity.login.LoginActivity;
import com.ximalaya.ting.android.tv.activity.login.PersonCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/**
 * J14 sign in, J15 person centre, J12 subscriptions signed in, J17 history sync at start.
 */
public class SignInTest extends BoxTest {

    private static final String PHONE = "13800138000";
    /**
     * Keypad order, three keys a row: index / 3 is the row and index % 3 the column, so c, 0 and d
     * form the last row.
     */
    private static final String KEYS = "123456789c0d";

    @Before
    public void signedOut() {
        // Clears the user and the saved countdown so that no sign-in or countdown carries over
        // from another test.
        UserInfoManager.initInstance(RuntimeEnvironment.getApplication()).setUser(null);
        SharedPrefsHelper.getInstance(RuntimeEnvironment.getApplication()).saveLong("VerifyCodeLeftTime", 0);
    }

    @Test
    public void j14KeypadNumberCodeAndCountdownSignIn() throws Exception {
        press("wait 6", "up", "right", "ok", "wait 1");
        assertEquals(LoginActivity.class, box.activity().getClass());
        // A one-digit number is rejected with the format toast before any code is requested.
        type("1");
        toButton();
        assertEquals("请输入正确格式的手机号码", ShadowToast.getTextOfLatestToast());

        // c clears the rejected digit before the full number is typed.
        type("c" + PHONE);
        toButton();
        press("wait 1");
        assertEquals("获取验证码成功", ShadowToast.getTextOfLatestToast());
        assertTrue(box.texts().contains("立即登录"));
        // Two seconds later the shown seconds must have dropped.
        int left = countdown();
        press("wait 2");
        assertTrue(countdown() < left);
        String code = server.lastSmsCode(PHONE);
        // Six digits whose first digit differs from the real code's, so the code is surely wrong.
        type(code.charAt(0) == '1' ? "200000" : "100000");
        toButton();
        assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

        // After sixty seconds the countdown has run out and the resend text shows.
        press("wait 60");
        assertTrue(box.texts().contains("重新获取验证码"));
        press("down", "ok", "wait 1");
        assertNotEquals(code, server.lastSmsCode(PHONE));
        // A new code was sent and the countdown restarted near sixty.
        assertTrue(countdown() > 55);
        type("c" + server.lastSmsCode(PHONE));
        toButton();
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class, box.activity().getClass());
        assertTrue(UserInfoManager.getInstance().hasLogined());
    }

    @Test
    public void j15PersonCentreLogsOutAfterAsking() throws Exception {
        signIn();
        press("ok", "wait 2");
        assertEquals(PersonCenterActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("用户8000"));
        // Logging out asks first; down and right reach the confirm button.
        press("ok");
        assertTrue(box.texts().contains("确定要注销登录？"));
        press("down", "right", "ok", "wait 1");
        assertEquals(MainActivity.class, box.activity().getClass());
        assertFalse(UserInfoManager.getInstance().hasLogined());
        // Once signed out, the avatar leads to the login screen again.
        press("ok", "wait 1");
        assertEquals(LoginActivity.class, box.activity().getClass());
    }

    @Test
    public void j12SignedInSubscriptionsAreTheServers() throws Exception {
        signIn();
        // Subscribes to an album while signed in; the subscription list opened next must show it.
        press("left", "down", "ok", "wait 3", "down", "ok", "wait 3", "right", "ok", "wait 2");
        assertEquals("订阅成功", ShadowToast.getTextOfLatestToast());
        press("back", "back", "right", "right", "ok", "wait 3");
        assertEquals(CollectActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("三国演义"));

        // With no network the failed list says so.
        server.stop();
        press("back", "ok", "wait 1");
        assertTrue(box.texts().contains("网络不给力，请检查网络"));
    }

    @Test
    public void theCountdownGoesOnAfterTheHomeKey() throws Exception {
        press("wait 6", "up", "right", "ok", "wait 1");
        type(PHONE);
        toButton();
        // The countdown started before home must still run out in the time shown after returning.
        press("home", "wait 2", "ok", "wait 60");
        assertTrue(box.texts().contains("重新获取验证码"));
    }

    @Test
    public void aFailedResendLeavesTheResendButtonToTryAgain() throws Exception {
        press("wait 6", "up", "right", "ok", "wait 1");
        type(PHONE);
        toButton();
        press("wait 60", "left");
        server.stop();
        // With the server stopped the resend fails, yet down from it must still reach the timer
        // button.
        press("down", "ok", "wait 1", "down");
        assertEquals(R.id.et_timer, box.focus().getId());
    }

    @Test
    public void j17SignedInHistoryIsSyncedAtStartDeletionsIncluded() throws Exception {
        signIn();
        // Another device of this user played 红楼梦; this box plays the rank list (郭德纲相声精选).
        XimalayaApi.mergeCloudHistory(Collections.singletonMap("play_history_records",
                "[{\"content_type\":1,\"album_id\":104,\"track_id\":104002,\"play_begin_at\":1,\"play_end_at\":2}]"),
                new ResultCallback<PostResponse>() {
                    @Override
                    public void onSuccess(PostResponse response) {
                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
        // Plays from the list so this box has its own history, then restarts so history is synced
        // at start.
        press("left", "down", "down", "right", "ok", "wait 3", "back");
        restart();
        press("right", "ok", "wait 3");
        // After the sync, both the merged record and the local play must show.
        assertTrue(shown("红楼梦") && shown("郭德纲相声精选"));

        // 清空历史, then 确认
        press("up", "right", "ok", "down", "right", "ok", "wait 1", "back");
        // After clearing, a restart must not bring the merged record back.
        restart();
        press("right", "ok", "wait 3");
        assertFalse(shown("红楼梦"));
    }

    /** Leaves the app through 确认退出吗？ and starts it again, as from the box's launcher. */
    private void restart() throws Exception {
        // back opens the exit dialog; down and right reach its confirm button.
        press("back", "down", "right", "ok");
        assertTrue(box.ended());
        // Six seconds cover the splash before the home screen.
        press("ok", "wait 6");
        // The update downloaded at the first start is offered now: 暂不更新
        press("down", "ok");
    }

    /** Signs in through the avatar with the code the server "texted"; focus ends on the avatar. */
    private void signIn() throws Exception {
        press("wait 6", "up", "right", "ok", "wait 1");
        type(PHONE);
        toButton();
        // The wait lets the code request reach the server before lastSmsCode is read.
        press("wait 1");
        type(server.lastSmsCode(PHONE));
        toButton();
        assertTrue(UserInfoManager.getInstance().hasLogined());
    }

    /** Presses keypad keys (digits, c = clear) by moving the focus over the 3x4 keypad. */
    private void type(String keys) throws Exception {
        for (char k : keys.toCharArray()) {
            // The last character of the focused view's resource name is its key, looked up in
            // KEYS. For example, tv_login_key_5 gives index 4, which is row 1, column 1.
            int at = KEYS.indexOf(name(box.focus()).charAt(name(box.focus()).length() - 1));
            // When focus is off the keypad, the lookup above means nothing; right moves onto the
            // first key, index 0.
            if (!name(box.focus()).startsWith("tv_login_key_")) {
                press("right");
                at = 0;
            }
            int to = KEYS.indexOf(k);
            // Rows first, then columns, one press a step. For example, from 1 (index 0) to 9
            // (index 8) takes two downs, then two rights.
            for (int i = at / 3; i != to / 3; i += Integer.signum(to / 3 - i)) {
                press(to / 3 > i ? "down" : "up");
            }
            for (int i = at % 3; i != to % 3; i += Integer.signum(to % 3 - i)) {
                press(to % 3 > i ? "right" : "left");
            }
            press("ok");
        }
    }

    /** From a key to the code/login button, and presses it. */
    private void toButton() throws Exception {
        // Up to the top row, then one left more than the column. From 5 (row 1, column 1) that is
        // one up and two lefts, which must land on et_code.
        int at = KEYS.indexOf(name(box.focus()).charAt(name(box.focus()).length() - 1));
        for (int i = 0; i < at / 3; i++) {
            press("up");
        }
        for (int i = 0; i <= at % 3; i++) {
            press("left");
        }
        assertEquals(R.id.et_code, box.focus().getId());
        press("ok", "wait 1");
    }

    /** The seconds the resend countdown shows. */
    private int countdown() {
        // Takes the first text ending in the countdown suffix; the result is -1 when none shows,
        // as after the countdown has ended.
        for (String text : box.texts()) {
            if (text.endsWith("s 后重新获取")) {
                // The number before the first s, so 58 from a text starting "58s".
                return Integer.parseInt(text.substring(0, text.indexOf('s')));
            }
        }
        return -1;
    }

    /**
     * Matches part of any text, so a row whose text holds more than the title still counts.
     */
    private boolean shown(String part) {
        for (String text : box.texts()) {
            if (text.contains(part)) {
                return true;
            }
        }
        return false;
    }

    private static String name(View view) {
        // Resource entry name of the view's id, such as tv_login_key_5; type and toButton read the
        // key from its last character.
        return view.getResources().getResourceEntryName(view.getId());
    }
}
