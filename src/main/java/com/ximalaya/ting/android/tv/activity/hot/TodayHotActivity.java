/*
 * Shows today's hot list by creating a TodayHotFragment in onCreate and handing it to the base
 * activity's setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.hot;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.fragment.hot.TodayHotFragment;

public class TodayHotActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(TodayHotFragment.newInstance());
    }
}
