/*
 * Shows the download screen, opened at the page chosen by the launching intent.
 */
package com.ximalaya.ting.android.tv.activity.set;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.settings.DownloadTelFragment;

public class DownloadTelActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The page index comes from the intent's "page" int extra and is 0 when that extra is
        // absent.
        setContentFragment(DownloadTelFragment.newInstance(getIntent().getIntExtra("page",0)));
    }
}
