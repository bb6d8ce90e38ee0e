/*
 * Screen that shows an AnchorFragment for the anchor_id extra, which is 0 when missing.
 */
package com.ximalaya.ting.android.tv.activity.anchor;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.fragment.anchor.AnchorFragment;

public class AnchorActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(AnchorFragment.newInstance(getIntent().getLongExtra("anchor_id", 0)));
    }
}
