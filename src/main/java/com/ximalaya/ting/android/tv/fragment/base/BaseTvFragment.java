package com.ximalaya.ting.android.tv.fragment.base;

import android.os.Bundle;
import android.view.View;

import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.fragment.SlideBackFragment;
import com.ximalaya.ting.android.opensdk.model.PlayableModel;
import com.ximalaya.ting.android.opensdk.player.service.XmPlayerException;
import com.ximalaya.ting.android.opensdk.player.service.h;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.TingTvApplication;

/**
 * Implements h with empty bodies so each screen overrides only the callbacks it uses. It also
 * supplies the shared loading and error views.
 */
public abstract class BaseTvFragment extends SlideBackFragment implements View.OnClickListener, h {

    private View loadingView2;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void a_() {

    }

    @Override
    public void b_() {

    }

    @Override
    public void c_() {

    }

    @Override
    public void d_() {

    }

    @Override
    public void e_() {

    }

    @Override
    public void a(PlayableModel playableModel, PlayableModel playableModel1) {

    }

    @Override
    public void f_() {

    }

    @Override
    public void g_() {

    }

    @Override
    public void a_(int i) {

    }

    @Override
    public void a(int i, int i1) {

    }

    @Override
    public boolean a(XmPlayerException e) {
        return false;
    }

    @Override
    public void onLoadStateChanged(StatefulFragment.ViewState viewState) {
        super.onLoadStateChanged(viewState);
        switch (viewState) {
            case OK:
                if (loadingView2 !=null){

                }
                break;
            default:
                break;
        }

    }

    /**
     * The inflated loading view is kept in loadingView2 so onLoadStateChanged can check it. The
     * field stays null until the base class first asks for a loading view.
     */
    @Override
    protected View createLoadingView() {
        loadingView2 = View.inflate(getActivity(), R.layout.view_loading, null);
        return loadingView2;
    }

    @Override
    protected View createErrorView() {
        return View.inflate(getActivity(), R.layout.view_network_error, null);
    }

    /**
     * No empty-state view is built here. A subclass that wants one must override this.
     */
    @Override
    protected View createEmptyView() {
        return null;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TingTvApplication.getRefWatcher(getActivity()).a(this);
    }

}
