/*
 * Shows the listening history screen by creating a HistoryFragment in onCreate and handing it to
 * the base activity's setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.history;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.fragment.history.HistoryFragment;

public class HistoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(HistoryFragment.newInstance());
    }
}
