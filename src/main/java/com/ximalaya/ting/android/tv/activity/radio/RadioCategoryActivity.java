/*
 * Shows the radio category screen in onCreate through showCategoryFragment. Back presses get only
 * the default handling.
 */
package com.ximalaya.ting.android.tv.activity.radio;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.album2.RadioCategoryFragment;

public class RadioCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showCategoryFragment();
    }

    /**
     * Public and callable again later, and each call builds a fresh RadioCategoryFragment for
     * setContentFragment.
     */
    public void showCategoryFragment() {
        setContentFragment(new RadioCategoryFragment());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
