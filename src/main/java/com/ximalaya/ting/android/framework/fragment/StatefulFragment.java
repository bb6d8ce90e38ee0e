/*
 * Base fragment that builds its view from getLayoutId. When subclasses supply loading, error or
 * empty views, it lays them centered over the content in a wrapper and switches them with
 * setViewState. After the activity is created it binds a tracking id from the arguments, calls
 * initData, then calls loadData when autoLoad is set, and wires the error view to retry. It also
 * keeps hidden state in step with pause and resume, offers a slide-to-finish wrapper, and keeps a
 * forced-attached flag that stack containers use to count a fragment as attached before its add
 * transaction runs.
 */
package com.ximalaya.ting.android.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.FrameworkContext;
import com.ximalaya.ting.android.framework.cdn.XdcsTracker;
import com.ximalaya.ting.android.framework.util.DialogState;
import com.ximalaya.ting.android.framework.util.FragmentVisibility;
import com.ximalaya.ting.android.framework.view.SlideView;

import java.util.ArrayList;
import java.util.List;

public abstract class StatefulFragment extends Fragment {

    /**
     * NOCONTENT and NETWOEKERROR both lead to onContentUnavailable, OK to onContentReady, and
     * LOADING to neither.
     */
    public enum ViewState {
        OK, NETWOEKERROR, NOCONTENT, LOADING
    }

    // views for display. May be turned invisible at any time.
    public View contentView;

    /**
     * Loading state view.
     */
    private View loadingView;

    /**
     * Error state view.
     */
    private View errorView;

    /**
     * Empty state view.
     */
    private View emptyView;

    /**
     * If this fragment support sliding to finish itself.
     */
    private boolean slideable = false;

    /**
     * Stored in onAttach and used by the toast helpers.
     */
    protected Activity activity;

    private SlideView slideView;
    private SlideView.OnFinishListener slideListener;

    private List<ImageView> imageViews = new ArrayList<ImageView>();

    /**
     * True when onCreateView wrapped the content with state views or a SlideView;
     * onActivityCreated reads it to pick which view gets the tracking id.
     */
    public boolean hasStateViews = false;

    private boolean hasLoaded = false;

    /**
     * If auto load data after UI is ready.
     */
    private boolean autoLoad = true;

    /**
     * If clicking the error view retries loading.
     */
    private boolean retryEnabled = true;

    /**
     * true: Set the fragment to the attached state by force. false: Use the
     * original attached state.
     */
    private boolean forcedAttached = false;

    public StatefulFragment() {
        super();
    }

    @Override
    public void onResume() {
        // super.onResume runs only while the fragment is added; this matters because
        // onHiddenChanged calls onResume directly.
        if (isAdded()) {
            super.onResume();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onResume();
            FragmentVisibility.setHiddenRecursive(this, false);
        } else {
            onPause();
            FragmentVisibility.setHiddenRecursive(this, true);
        }

    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    /**
     * Taken from FrameworkContext when the instance is constructed, so it does not depend on an
     * attached activity.
     */
    protected Context appContext = FrameworkContext.getAppContext();

    /**
     * Returns the layout resource id of the content.
     */
    public abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // These match-parent params are given to the returned root in both wrapped cases; the
        // unwrapped case returns earlier and keeps the params from inflation.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // inflate with attachToRoot true returns the root, so contentView is the SlideView itself,
        // and the state views are added to it over the inflated layout.
        if (slideable) {

            slideView = new SlideView(getActivity());
            contentView = inflater.inflate(getLayoutId(), slideView, true);

            loadingView = createLoadingView();
            errorView = createErrorView();
            emptyView = createEmptyView();

            ViewGroup contentRoot = (SlideView) contentView;
            // layout params for all
            RelativeLayout.LayoutParams layoutParamsForAll = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParamsForAll.addRule(RelativeLayout.CENTER_IN_PARENT);

            if (loadingView != null) {
                contentRoot.addView(loadingView, layoutParamsForAll);
            }
            if (errorView != null) {
                contentRoot.addView(errorView, layoutParamsForAll);
                errorView.setVisibility(View.GONE);
            }
            if (emptyView != null) {
                contentRoot.addView(emptyView, layoutParamsForAll);
                emptyView.setVisibility(View.GONE);
            }

            slideView.setOnFinishListener(slideListener);

            hasStateViews = true;

        } else {
            loadingView = createLoadingView();
            errorView = createErrorView();
            emptyView = createEmptyView();

            // Any state view triggers a RelativeLayout wrapper. contentView then refers to the
            // wrapper, not to the layout's own root, and findView searches from it.
            if (loadingView != null || errorView != null || emptyView != null) {
                // need a wrapper
                RelativeLayout contentRoot = new RelativeLayout(getActivity());

                // inflate the content layout
                contentView = inflater.inflate(getLayoutId(), contentRoot, true);

                // layout params for all
                RelativeLayout.LayoutParams layoutParamsForAll = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParamsForAll.addRule(RelativeLayout.CENTER_IN_PARENT);

                // The loading view stays visible while error and empty start GONE, so a new
                // fragment shows loading until setViewState is called.
                if (loadingView != null) {
                    contentRoot.addView(loadingView, layoutParamsForAll);
                }
                if (errorView != null) {
                    contentRoot.addView(errorView, layoutParamsForAll);
                    errorView.setVisibility(View.GONE);
                }
                if (emptyView != null) {
                    contentRoot.addView(emptyView, layoutParamsForAll);
                    emptyView.setVisibility(View.GONE);
                }

                hasStateViews = true;
            } else {
                hasStateViews = false;
                // With no state views the layout is inflated against the container without
                // attaching, which keeps its own layout params; the clickable and focus settings
                // below are skipped.
                contentView = inflater.inflate(getLayoutId(), container, false);
                return contentView;
            }

        }
        contentView.setLayoutParams(layoutParams);
        // A clickable root consumes touches on its empty areas, so they do not reach views
        // underneath.
        contentView.setClickable(true);
        // Since API 26 a clickable view is focusable too; the root must leave D-pad focus to its children.
        contentView.setFocusable(false);

        return contentView;
    }

    /**
     * The listener is stored only while a SlideView exists, so a call before onCreateView, or on a
     * fragment that is not slideable, drops it.
     */
    public void setSlideListener(SlideView.OnFinishListener listener) {
        if (slideView != null) {
            this.slideListener = listener;
            slideView.setOnFinishListener(this.slideListener);
        }
    }

    /**
     * Called while layout goes OK.
     */
    protected void onContentReady() {

    }

    /**
     * Called while the content is unavailable (network error or no content).
     */
    protected void onContentUnavailable() {

    }

    public void setViewState(final ViewState state) {

        // Null state views are skipped, so the switch works when some or all state views are
        // missing. OK uses INVISIBLE rather than GONE. onLoadStateChanged runs after every state,
        // following the content callbacks.
        switch (state) {
        case LOADING:
            if (null != errorView)
                errorView.setVisibility(View.GONE);
            if (null != loadingView)
                loadingView.setVisibility(View.VISIBLE);
            if (null != emptyView)
                emptyView.setVisibility(View.GONE);
            break;
        case NOCONTENT:
            if (null != errorView)
                errorView.setVisibility(View.GONE);
            if (null != loadingView)
                loadingView.setVisibility(View.GONE);
            if (null != emptyView)
                emptyView.setVisibility(View.VISIBLE);
            onContentUnavailable();
            break;
        case NETWOEKERROR:
            if (null != errorView)
                errorView.setVisibility(View.VISIBLE);
            if (null != loadingView)
                loadingView.setVisibility(View.GONE);
            if (null != emptyView)
                emptyView.setVisibility(View.GONE);
            onContentUnavailable();
            break;
        case OK:
            if (null != errorView)
                errorView.setVisibility(View.INVISIBLE);
            if (null != loadingView)
                loadingView.setVisibility(View.INVISIBLE);
            if (null != emptyView)
                emptyView.setVisibility(View.INVISIBLE);
            onContentReady();
            break;
        default:
            break;
        }
        onLoadStateChanged(state);
    }

    /**
     * Called at the end of setViewState, once the views of the new state are shown.
     */
    public void onLoadStateChanged(ViewState state) {

    }

    /**
     * Called on each onCreateView; returning null means that state view is left out.
     */
    protected abstract View createLoadingView();

    protected abstract View createErrorView();

    protected abstract View createEmptyView();

    /**
     * Called from onActivityCreated when autoLoad is true, and again on each error-view retry.
     */
    protected abstract void loadData();

    protected abstract void initData(Bundle savedInstanceState);

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The two checks exclude each other: unwrapped content binds through getXdcsView and
        // wrapped content through getStateXdcsView. Without arguments nothing is bound.
        if (getArguments() != null && !hasStateViews) {
            XdcsTracker.bindXdcsId(getArguments().getString("xdcs_data_bundle"), DialogState.getXdcsView(getView()));
        }
        if (getArguments() != null && hasStateViews) {
            XdcsTracker.bindXdcsId(getArguments().getString("xdcs_data_bundle"), DialogState.getStateXdcsView(getView()));
        }
        // initData runs before loadData, so subclasses can read arguments or saved state before
        // the first load.
        this.initData(savedInstanceState);

        if (autoLoad) {
            this.loadData();
        }

        // A retry click shows the loading view, then reloads. It is wired after the first load,
        // and also when autoLoad is false.
        if (retryEnabled && errorView != null) {
            errorView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewState(ViewState.LOADING);
                    loadData();
                }
            });
        }
    }

    public View findView(int id) {
        // Searches the content tree, which is the wrapper when there are state views; before
        // onCreateView it falls back to the activity's whole view tree.
        if (contentView != null) {
            return contentView.findViewById(id);
        }
        return getActivity().findViewById(id);
    }

    public void showShortToast(String message) {
        // Nothing is shown for a null or empty message, or before onAttach has stored the
        // activity.
        if (!TextUtils.isEmpty(message) && activity != null) {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    public void showLongToast(String message) {
        if (!TextUtils.isEmpty(message) && activity != null) {
            Toast toast = Toast.makeText(activity, message, Toast.LENGTH_LONG);
            toast.show();
        }
    }

    /**
     * Returns true if is added to an activity and not detached.
     */
    public boolean isActive() {
        return isAdded() && !isRemoving() && !isDetached();
    }

    /**
     * Returns true if the back stack is handled by child fragments. false if
     * not handled.
     */
    public boolean popChildBackStack() {
        // Pops only when the child back stack has more than one entry, and pops just the newest
        // entry. The first entry stays, and false is returned so the parent handles back. Example:
        // 3 entries become 2 and true is returned; with 1 entry nothing is popped and false is
        // returned. popBackStack is asynchronous, so the count drops only once the pop executes.
        if (getChildFragmentManager().getBackStackEntryCount() > 1) {
            FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(
                    getChildFragmentManager().getBackStackEntryCount() - 1);
            getChildFragmentManager().popBackStack(entry.getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
            return true;
        }

        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Listeners are cleared because the view fields still hold these views after the view
        // hierarchy is destroyed.
        if (slideView != null)
            slideView.setOnFinishListener(null);
        if (errorView != null)
            errorView.setOnClickListener(null);
        if (emptyView != null)
            emptyView.setOnClickListener(null);
    }

    /**
     * Forces this fragment to be attached.
     * 
     * @param attached
     */
    public void setForcedAttached(boolean attached) {
        // FragmentStackFragment sets this before its add transaction and clears it in its detach.
        this.forcedAttached = attached;
    }

    /**
     * Use this to get the attached state. This method will also return true if
     * the fragment is attached forcefully by method
     * {@link #setForcedAttached(boolean)}, whereas the result of
     * {@link #isAdded()} will return false.
     * 
     * @return Returns whether this fragment is added to its activity.
     */
    public boolean isForcedAttached() {
        return forcedAttached || isAdded();
    }

}
