/*
 * Shows the subscribed-albums screen by creating a SubscribeAlbumFragment and passing it to the
 * base activity's setContentFragment once, during onCreate.
 */
package com.ximalaya.ting.android.tv.activity.collet;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.fragment.collect.SubscribeAlbumFragment;

public class CollectActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(SubscribeAlbumFragment.newInstance());

    }
}
