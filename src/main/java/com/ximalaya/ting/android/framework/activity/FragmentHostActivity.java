package com.ximalaya.ting.android.framework.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import com.ximalaya.ting.android.framework.FrameworkResourceIds;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;

/**
 * Host of the app's screens. It shows one fragment as its content, in a container it creates
 * (a subclass may set its own layout instead), adds fragments into containers of that content,
 * and hears from a FragmentStackFragment when the stack starts or stops covering the content.
 */
public class FragmentHostActivity extends FragmentActivity {

    /**
     * Setup a subclass wants done before onCreate; the host needs none.
     */
    public void onPreCreate() {
    }

    /**
     * What a subclass hands the host, in this order: app secret, app key, then three flags. The
     * host itself has none; the secret, when given, is what requests are signed with.
     */
    public Object[] getInitParams() {
        return new Object[0];
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Object[] initParams = getInitParams();
        if (initParams.length > 0) {
            XimalayaApi.init(this, (String) initParams[0]);
        }
        FrameLayout content = new FrameLayout(this);
        content.setId(FrameworkResourceIds.FrameworkViewIds.fragment_host_content);
        setContentView(content);
    }

    /**
     * Shows the fragment as the whole content, in place of the one shown before.
     */
    public void setContentFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(FrameworkResourceIds.FrameworkViewIds.fragment_host_content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * Adds the fragment into the view containerId of the content (a play bar, a sub-list); one
     * already added stays where it is.
     */
    public void addFragment(int containerId, Fragment fragment) {
        if (fragment.isAdded()) {
            return;
        }
        getSupportFragmentManager().beginTransaction().add(containerId, fragment).commitAllowingStateLoss();
    }

    public void removeFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction().remove(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows the fragment over the content; Back takes it away again.
     */
    public void startFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .add(FrameworkResourceIds.FrameworkViewIds.fragment_host_content, fragment)
                .addToBackStack(null)
                .commitAllowingStateLoss();
    }

    /**
     * The content shows again after a fragment stack covered it.
     */
    public void onContentResume() {
    }

    /**
     * A fragment stack now covers the content.
     */
    public void onContentPause() {
    }

    /**
     * A FragmentStackFragment is about to push its first fragment.
     */
    public void onStackPushedFromEmpty() {
        onContentPause();
    }

    /**
     * A FragmentStackFragment popped its last fragment.
     */
    public void onStackEmptied() {
        onContentResume();
    }

    /**
     * A FragmentStackFragment is about to pop its last fragment; onStackEmptied follows.
     */
    public void onStackTopUpdated() {
    }

    /**
     * A child fragment asks to be closed.
     */
    public void onChildBackRequested(Fragment fragment) {
        removeFragment(fragment);
    }
}
