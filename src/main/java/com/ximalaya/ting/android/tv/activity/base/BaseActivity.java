package com.ximalaya.ting.android.tv.activity.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.umeng.analytics.MobclickAgent;
import com.ximalaya.ting.android.framework.activity.FragmentHostActivity;
import com.ximalaya.ting.android.framework.fragment.FragmentStackFragment;
import com.ximalaya.ting.android.tv.TingTvApplication;
import com.ximalaya.ting.android.tv.config.AppConstants;

public class BaseActivity extends FragmentHostActivity {

    public FragmentStackFragment fragmentController;

    @Override
    public Object[] getInitParams() {
        // The meaning of each position is fixed by FragmentHostActivity, so keep the order: two
        // strings, then three flags.
        return new Object[]{
                "YOUR_APP_SECRET",
                AppConstants.appKey,
                true,
                false,
                false,
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before the framework's onCreate so its setup is in place when the host initialises.
        onPreCreate();
        super.onCreate(savedInstanceState);

        // Added over the whole window content, so pushed fragments cover the screen whatever
        // layout the subclass sets; attachFragment checks isAdded, so pushes before the add
        // commits are dropped.
        fragmentController = new FragmentStackFragment();
        addFragment(android.R.id.content, fragmentController);
    }

    @Override
    public void removeFragment(Fragment fragment) {
        // A fragment added into a container of the content (addFragment) is not on the stack.
        if (fragment.isAdded() && fragment.getFragmentManager() == getSupportFragmentManager()) {
            super.removeFragment(fragment);
            return;
        }
        fragmentController.removeFragment(fragment, false);
    }

    public void addFragment(Fragment fragment) {
        attachFragment(fragment, 0, 0);
    }

    public void attachFragment(Fragment fragment, int enterAnim, int exitAnim) {
        if (fragmentController != null && fragmentController.isAdded()) {
            fragmentController.pushFragment(fragment, enterAnim, exitAnim);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each destroyed activity goes to the application's reference watcher, so one kept alive
        // after destruction can be detected.
        TingTvApplication.getRefWatcher(this).watch(this);
    }
}
