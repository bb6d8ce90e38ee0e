/*
 * Listens for the system broadcast that closes system dialogs. When the reason is the home key and
 * the player is playing, it pauses playback and sets the application's resumePlayOnStart flag. The
 * recent-apps reason is recognized but does nothing.
 */
package com.ximalaya.ting.android.tv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.TingTvApplication;

public class HomeKeyReceiver extends BroadcastReceiver {
    /**
     * These are the key and values the system puts in the reason extra of
     * ACTION_CLOSE_SYSTEM_DIALOGS.
     */
    String SYSTEM_REASON = "reason";
    String SYSTEM_HOME_KEY = "homekey";
    String SYSTEM_RECENT_APPS = "recentapps";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) {
            String reason = intent.getStringExtra(SYSTEM_REASON);
            if (TextUtils.equals(reason, SYSTEM_HOME_KEY)) {
                // 表示按了home键,程序到了后台
                if(XmPlayerManager.getInstance(context).isPlaying()) {
                    // The flag is set only when playback was active at the moment home was
                    // pressed.
                    XmPlayerManager.getInstance(context).pause();
                    ((TingTvApplication)context.getApplicationContext()).resumePlayOnStart = true;
                }

            } else if (TextUtils.equals(reason, SYSTEM_RECENT_APPS)) {
                // 长按home键，显示最近使用的程序列表
            }
        }
    }
}
