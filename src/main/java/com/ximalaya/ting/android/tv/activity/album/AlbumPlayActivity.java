/*
 * Plays one album: the album_id extra, 0 when missing, goes to a new AlbumPlayFragment that
 * becomes the content. Fragments added later are pushed onto the stack without animation.
 */
package com.ximalaya.ting.android.tv.activity.album;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.album.AlbumPlayFragment;

public class AlbumPlayActivity extends BaseActivity {

    private AlbumPlayFragment playFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadAlbum();
    }

    /**
     * Reads the launching intent, so calling it again rebuilds the player for that same album.
     */
    public void loadAlbum() {
        playFragment = AlbumPlayFragment.newInstance(getIntent().getLongExtra("album_id", 0));
        setContentFragment(playFragment);
    }

    @Override
    public void addFragment(Fragment fragment) {
        // Passing 0 for both animations pushes the fragment without a transition.
        attachFragment(fragment, 0, 0);
    }
}
