/*
 * Base for the TV screens. It gives the player-status callbacks no-op bodies and supplies the
 * loading and network-error views that the base class shows. It also hands the fragment to the
 * application's ref watcher once it is destroyed. Subclasses fill in initData and override only
 * the player callbacks they react to.
 */
package com.ximalaya.ting.android.tv.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.fragment.SlideBackFragment;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.PlayerStatusListener;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.TingTvApplication;

/**
 * Implements PlayerStatusListener with empty bodies so each screen overrides only the callbacks it
 * uses. It also supplies the shared loading and error views.
 */
public abstract class BaseTvFragment extends SlideBackFragment implements View.OnClickListener, PlayerStatusListener {

    private View loadingView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onPlayStart() {

    }

    @Override
    public void onPlayPause() {

    }

    @Override
    public void onPlayStop() {

    }

    @Override
    public void onSoundCompleted() {

    }

    @Override
    public void onSoundPrepared() {

    }

    @Override
    public void onSoundSwitch(PlayableModel oldModel, PlayableModel newModel) {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingStop() {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onPlayProgress(int currPos, int duration) {

    }

    /**
     * Returns false for every error, so a screen that wants to react to player errors has to
     * override this.
     */
    @Override
    public boolean onError(XmPlayerException e) {
        return false;
    }

    @Override
    public void onLoadStateChanged(StatefulFragment.ViewState viewState) {
        // The state is forwarded to the base class first, so its own view switching happens
        // whatever a subclass adds here.
        super.onLoadStateChanged(viewState);
        switch (viewState) {
            case OK:
                if (loadingView !=null){

                }
                break;
            default:
                break;
        }

    }

    /**
     * The inflated loading view is kept in loadingView so onLoadStateChanged can check it. The
     * field stays null until the base class first asks for a loading view.
     */
    @Override
    protected View createLoadingView() {
        loadingView = View.inflate(getActivity(), R.layout.view_loading, null);
        return loadingView;
    }

    @Override
    protected View createErrorView() {
        // A fresh error view is inflated on each call and no reference is kept. Screens that need
        // its retry button override this, as CategoryTabsFragment does.
        return View.inflate(getActivity(), R.layout.view_network_error, null);
    }

    @Override
    protected View createEmptyView() {
        // Returning null means no dedicated empty view is supplied.
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The watch call comes after super.onDestroy, so the fragment is handed over only once its
        // own teardown has run.
        TingTvApplication.getRefWatcher(getActivity()).watch(this);
    }

}
