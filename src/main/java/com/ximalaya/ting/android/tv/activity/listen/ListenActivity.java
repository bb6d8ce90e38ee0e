/*
 * Shows the listen screen by constructing a ListenFragment directly in onCreate and handing it to
 * setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.listen;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.listen.ListenFragment;

public class ListenActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(new ListenFragment());
    }
}
