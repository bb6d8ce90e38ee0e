/*
 * Screen whose whole content is a CategoryFragment and which reads no intent extras.
 */
package com.ximalaya.ting.android.tv.activity.album;

import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.album.CategoryFragment;

public class AlbumCategoryActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentFragment(new CategoryFragment());
    }
}
