package com.ximalaya.ting.android.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.squareup.leakcanary.RefWatcher;
import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.service.PlayerService;
import com.ximalaya.ting.android.opensdk.model.user.UserInfoManager;
import com.ximalaya.ting.android.opensdk.player.XmPlayerManager;
import com.ximalaya.ting.android.tv.service.ActivityStack;

/**
 * The application: sets up what the screens take for granted (the signed-in user, the player
 * and, on each start, PlayerService, which records play history), keeps ActivityStack filled, so
 * exiting finishes every screen, and resumes playback that the Home key paused when the app
 * comes back.
 */
public class TingTvApplication extends FrameworkContext {

    /**
     * Set when the Home key paused playback (HomeKeyReceiver).
     */
    public boolean resumePlayOnStart;

    /**
     * No heap dumper runs on a TV box, so destroyed screens are handed to a watcher that keeps
     * nothing.
     */
    private RefWatcher refWatcher = RefWatcher.DISABLED;

    public static RefWatcher getRefWatcher(Context context) {
        return ((TingTvApplication) context.getApplicationContext()).refWatcher;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        UserInfoManager.initInstance(this);
        XmPlayerManager.getInstance(this).init();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The first screen of a start, also of one after an exit in the same process,
                // starts the history service that the exit stopped.
                if (ActivityStack.activities.isEmpty()) {
                    PlayerService.startService(TingTvApplication.this, PlayerService.class);
                }
                ActivityStack.addActivity(activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ActivityStack.removeActivity(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (resumePlayOnStart) {
                    resumePlayOnStart = false;
                    XmPlayerManager.getInstance(TingTvApplication.this).play();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }
        });
    }

    /**
     * Called when the user exits: stops the history service and the player.
     */
    public void releaseResources() {
        PlayerService.stopService(this);
        XmPlayerManager.getInstance(this).release();
    }
}
