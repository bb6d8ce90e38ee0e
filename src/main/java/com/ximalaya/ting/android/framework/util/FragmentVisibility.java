package com.ximalaya.ting.android.framework.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/**
 * Passes "covered or uncovered" down a fragment tree. The boolean means hidden: true when a
 * fragment is covered or paused, false when it shows again.
 */
public class FragmentVisibility {

    /**
     * The fragment's added, non-hidden child fragments (and theirs, down the tree) get onPause
     * for hidden and onResume otherwise. The fragment itself is left to its caller, as
     * StatefulFragment.onHiddenChanged does its own.
     */
    public static void setHiddenRecursive(Fragment fragment, boolean hidden) {
        if (fragment == null || !fragment.isAdded()) {
            return;
        }
        for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
            if (child != null && child.isAdded() && !child.isHidden()) {
                if (hidden) {
                    child.onPause();
                } else {
                    child.onResume();
                }
                setHiddenRecursive(child, hidden);
            }
        }
    }

    /**
     * Hides or shows an added fragment in its fragment manager; nothing happens when it is
     * already so.
     */
    public static void hideOrShowFragment(Fragment fragment, boolean hidden) {
        if (fragment == null || !fragment.isAdded() || fragment.isHidden() == hidden) {
            return;
        }
        FragmentManager manager = fragment.getFragmentManager();
        if (hidden) {
            manager.beginTransaction().hide(fragment).commitAllowingStateLoss();
        } else {
            manager.beginTransaction().show(fragment).commitAllowingStateLoss();
        }
    }
}
