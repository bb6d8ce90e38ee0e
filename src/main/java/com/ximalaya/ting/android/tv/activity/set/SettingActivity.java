/*
 * Shows the settings screen by creating a SettingFragment in onCreate and handing it to
 * setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.set;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.settings.SettingFragment;

public class SettingActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(SettingFragment.newInstance());
    }
}
