/*
 * Shows the search keyboard screen by creating a SearchKeyboardFragment in onCreate and handing it
 * to setContentFragment.
 */
package com.ximalaya.ting.android.tv.activity.search;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.search.SearchKeyboardFragment;

public class SearchActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(SearchKeyboardFragment.newInstance());
    }
}
