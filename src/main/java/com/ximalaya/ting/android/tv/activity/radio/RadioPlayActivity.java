/*
 * Shows the radio play screen in onCreate through showPlayFragment, which keeps a reference to the
 * fragment it shows. Back presses get only the default handling.
 */
package com.ximalaya.ting.android.tv.activity.radio;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.album2.RadioPlayFragment;

public class RadioPlayActivity extends BaseActivity {
    /**
     * Refers to the fragment passed to setContentFragment by the latest showPlayFragment call.
     */
    private RadioPlayFragment radioPlayFragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showPlayFragment();
    }

    /**
     * Each call creates a new play fragment and replaces the stored reference before showing it.
     */
    public void showPlayFragment() {
        radioPlayFragment = RadioPlayFragment.newInstance();
        setContentFragment(radioPlayFragment);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
