/*
 * Checks the settings screen and the update flow by key presses: clearing the cache, downloading
 * and installing an update, the phone-download and about pages, and offering a stored update at
 * the next start. Opening the installer leaves the app, so printed redirects System.out while keys
 * are pressed, and the tests look there for a VIEW intent on a file. The stored update path and
 * notes go through SharedPrefsHelper. One test blanks the notes to show that the update is then
 * not offered.
 */
package com.ximalaya.ting.android.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ImageView;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.util.CacheFileUtil;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.tv.activity.MainActivity;
import com.ximalaya.ting.android.tv.activity.set.DownloadTelActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;

/**
 * J16: settings; J17 update: the check at start and the offer of the downloaded update.
 */
public class SettingsTest extends BoxTest {

    /**
     * Prefix of the printed VIEW intent on a file; matching it shows only that a file was opened
     * for viewing, not which file.
     */
    private static final String INSTALLER = "act=android.intent.action.VIEW dat=file:";

    @Test
    public void cacheClearsUpdateDownloadsAndInstallsPhoneAndAboutPagesShow() throws Exception {
        press("wait 6", "up", "right", "right", "ok", "wait 1");
        TextView cache = box.activity().findViewById(R.id.tv_clear_info);
        // The cache must hold something before clearing, or the 0M check after clearing would
        // prove nothing. Its label must match the formatted total size.
        assertNotEquals("0M", cache.getText().toString());
        assertEquals(FileSizeFormatter.formatSize((double) CacheFileUtil.getTotalCacheSize()), cache.getText().toString());
        assertEquals(R.id.rl_clear, box.focus().getId());
        // Six seconds let the clearing finish before both the label and the real size are checked
        // at zero.
        press("ok", "wait 6");
        assertEquals("0M", cache.getText().toString());
        assertEquals(0, CacheFileUtil.getTotalCacheSize());

        // The next row downloads the update; the stored update_path must then name an APK, and
        // another ok starts the installer.
        press("right", "ok");
        assertTrue(box.texts().contains("下载完成点击安装"));
        assertTrue(CacheFileUtil.hasApk(SharedPrefsHelper.getInstance(box.activity()).getString("update_path")));
        assertTrue(printed("ok").contains(INSTALLER));

        press("right", "ok");
        assertEquals(DownloadTelActivity.class, box.activity().getClass());
        assertTrue(box.texts().contains("下载手机版"));
        // A drawable on the code image shows that the image was set.
        assertNotNull(((ImageView) box.activity().findViewById(R.id.iv_two_code)).getDrawable());
        press("back", "right", "ok");
        assertTrue(box.texts().contains("关于我们"));
        assertTrue(box.activity().findViewById(R.id.about_des).isShown());
    }

    @Test
    public void theUpdateDownloadedAtStartIsOfferedWithItsNotesAtTheNextStart() throws Exception {
        press("wait 6");
        assertTrue(CacheFileUtil.hasApk(SharedPrefsHelper.getInstance(box.activity()).getString("update_path")));
        press("back", "down", "right", "ok");
        // The app ended through the exit dialog; the next ok starts it again.
        assertTrue(box.ended());

        press("ok", "wait 6");
        // At the second start, the update downloaded at the first start is offered with its stored
        // notes.
        assertTrue(box.texts().containsAll(Arrays.asList("发现新版本", "1. 播放更稳定 2. 修复已知问题")));
        assertTrue(printed("down", "right", "ok").contains(INSTALLER));
    }

    @Test
    public void aDownloadedUpdateWithoutItsStoredNotesIsNotOfferedAtTheNextStart() throws Exception {
        press("wait 6");
        // Blanking the stored info while the APK stays means the next start makes no offer and
        // stays on the home screen.
        SharedPrefsHelper.getInstance(box.activity()).saveString("update_apk_info", "");
        press("back", "down", "right", "ok", "ok", "wait 6");
        assertEquals(MainActivity.class, box.activity().getClass());
        assertFalse(box.texts().contains("发现新版本"));
    }

    @Test
    public void aCheckAfterTheAboutPageStillEndsWhenTheAppIsTheNewest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // With the installed versionCode raised to 2, the check below must end with the
        // newest-version message.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 2;
        // On Wi-Fi, as most boxes are, the update row is there too.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The about page is opened and left first, so the check runs after that page.
        press("wait 6", "up", "right", "right", "ok", "wait 1", "right", "right", "right", "ok", "back");
        press("left", "left", "ok", "wait 3");
        assertTrue(box.texts().contains("当前版本为最新版本"));
    }

    /** What the box prints while the keys are pressed (it tells of activities started outside the app). */
    private String printed(String... keys) throws Exception {
        // The old stream is put back in finally, so a failing press does not leave System.out
        // redirected for later tests.
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush sends each println into the buffer before toString reads it.
        System.setOut(new PrintStream(buffer, true));
        try {
            press(keys);
        } finally {
            System.setOut(out);
        }
        return buffer.toString();
    }
}
