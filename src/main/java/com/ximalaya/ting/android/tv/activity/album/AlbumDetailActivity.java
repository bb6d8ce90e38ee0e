/*
 * Shows AlbumDetailFragment for the album_id and anchor_id extras, each 0 when missing.
 * onNewIntent reads the new intent and replaces the content, so a reused instance shows the newly
 * requested album.
 */
package com.ximalaya.ting.android.tv.activity.album;

import android.content.Intent;
import android.os.Bundle;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.album.AlbumDetailFragment;

public class AlbumDetailActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // getLongExtra returns a primitive that is boxed into Long and then passed on to
        // newInstance.
        Long albumId = intent.getLongExtra("album_id", 0);
        Long anchorId = intent.getLongExtra("anchor_id", 0);
        setContentFragment(AlbumDetailFragment.newInstance(albumId, anchorId));
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Long albumId = intent.getLongExtra("album_id", 0);
        Long anchorId = intent.getLongExtra("anchor_id", 0);
        setContentFragment(AlbumDetailFragment.newInstance(albumId, anchorId));
    }
}
