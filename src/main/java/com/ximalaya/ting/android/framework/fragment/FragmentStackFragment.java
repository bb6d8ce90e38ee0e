/*
 * Hosts a stack of child fragments in this fragment's own child fragment manager, kept as soft
 * references with the top at the end of the list. pushFragment drops one earlier entry of the same
 * class, hides the old top and adds the new fragment with enter and exit animations.
 * popTopFragment detaches the top and unhides the entry below. Back presses go through
 * popChildBackStack, which lets the top entry consume the press before popping it. A host that is
 * a FragmentHostActivity and not finishing is told when a push starts from an empty stack, when a
 * pop empties it, and before a back press pops the only entry.
 */
package com.ximalaya.ting.android.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.ximalaya.ting.android.framework.FrameworkResourceIds;
import com.ximalaya.ting.android.framework.activity.FragmentHostActivity;
import com.ximalaya.ting.android.framework.util.FragmentVisibility;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This fragment acts like an activity that holds a stack of fragments inside
 * and controls their lifecycles.
 */
public class FragmentStackFragment extends StatefulFragment {
	
	/**
	 * Soft references let the collector clear an entry. A cleared entry reads as null, and the
	 * methods below skip, prune or drop such entries. The last element is the top.
	 */
	public List<SoftReference<Fragment>> fragmentStack = new ArrayList<SoftReference<Fragment>>();
	
	/**
	 * Returns null both for an empty stack and for a cleared top reference, so callers cannot tell
	 * these two cases apart.
	 */
	public Fragment getTopFragment(){
		return fragmentStack.size() > 0 ? fragmentStack.get(fragmentStack.size() - 1).get() : null;
	}
	
	/**
	 * Records whether the last popChildBackStack was consumed by the top entry itself (true) or
	 * popped the top (false).
	 */
	private boolean topHandledBack = false;
	
	/**
	 * The top fragment first gets a chance to pop its own children. The cast assumes every entry
	 * is a SlideBackFragment. Returns true whenever an entry that is not cleared was on the stack.
	 */
	@Override
	public boolean popChildBackStack(){
		boolean handled = false;
		
		if(fragmentStack.size() > 0){
			// A cleared top is no longer shown: it is dropped, as removeFragment prunes cleared
			// entries, and back goes to the entry below it.
			if(getTopFragment() == null){
				fragmentStack.remove(fragmentStack.size() - 1);
				return popChildBackStack();
			}
			// SlideBackFragment.popChildBackStack returns false unless a subclass overrides it, so
			// by default the press pops the whole top entry. updateTopFragment runs first, while
			// the top is still on the stack, so it can act on the entry below or tell the host
			// that the only entry is leaving.
			if(!((SlideBackFragment)getTopFragment()).popChildBackStack()){
				updateTopFragment(false);
				popTopFragment();
				topHandledBack = false;
			}else{
				topHandledBack = true;
			}
			handled = true;
		}
		
		return handled;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

    /**
     * Returning null from all three state-view factories means that, unless slideable,
     * StatefulFragment inflates the layout with no wrapper and leaves hasStateViews false.
     */
    @Override
    protected View createLoadingView() {
        return null;
    }

    @Override
    protected View createErrorView() {
        return null;
    }

    @Override
    protected View createEmptyView() {
        return null;
    }

    /**
     * Empty, so the autoLoad step in StatefulFragment.onActivityCreated does nothing here;
     * children arrive only through pushFragment.
     */
    @Override
    protected void loadData() {

    }

    @Override
    protected void initData(Bundle bundle) {

    }

    /**
     * The layout must contain the base_manage_layout container, since every child is added into
     * that id through the child fragment manager.
     */
    @Override
    public int getLayoutId() {
        return FrameworkResourceIds.FrameworkLayoutIds.fra_manage;
    }

	/**
	 * Pushes the fragment on top of the stack. An animation id of -1 disables
	 * the animations, 0 uses the default slide animations.
	 */
	private void addFragmentWithAnim(Fragment fragment, int animEnterId, int animExitId) {
		// Drops the first matching entry of the same class, without animation. If the fragment is
		// itself the top, this goes through popChildBackStack instead. It runs before the size
		// check, so the hide-or-notify step sees the stack after that removal.
		removeFragment(fragment, true);

		// A non-empty stack has its current top hidden; an empty one means this push makes the
		// first entry, which the host is told about.
		if(fragmentStack.size() > 0){
			Fragment previousTop = fragmentStack.get(fragmentStack.size() - 1).get();
			if(previousTop != null){
				FragmentVisibility.setHiddenRecursive(previousTop, true);
			}
		}else{
			FragmentActivity activity = getActivity();
			if(activity != null && !activity.isFinishing()){
				if(activity instanceof FragmentHostActivity){
					((FragmentHostActivity)activity).onStackPushedFromEmpty();
				}
			}
		}
				
		// The flag is set before the commit because the transaction runs later and isAdded stays
		// false until then. isForcedAttached counts the fragment as attached in that gap, and a
		// fragment it reports as attached is not pushed.
		if(fragment != null && !((StatefulFragment)fragment).isForcedAttached()){
			((StatefulFragment) fragment).setForcedAttached(true);
			fragmentStack.add(new SoftReference(fragment));
			FragmentTransaction tx = getChildFragmentManager().beginTransaction();
			// A 0 in either id uses the default slide. A -1 in either id, with neither 0, adds no
			// animation. Otherwise the ids are used and saved for detach, added to the fragment's
			// own arguments.
			if(animEnterId != 0 && animExitId != 0){
				if(animEnterId != -1 && animExitId != -1){
					tx.setCustomAnimations(animEnterId, animExitId, animEnterId, animExitId);

					// Reuses the fragment's own arguments when present, so the saved ids sit
					// beside its other arguments. Example: ids A and B become enter, exit,
					// pop-enter and pop-exit, and are stored as in_anim A and out_anim B for
					// detachFragment.
					Bundle args = fragment.getArguments() != null ? fragment.getArguments() : new Bundle();
					args.putInt("in_anim", animEnterId);
					args.putInt("out_anim", animExitId);
					
					fragment.setArguments(args);
				}
			}else{
				tx.setCustomAnimations(FrameworkResourceIds.AnimRes.slide_in_right, FrameworkResourceIds.AnimRes.slide_out_right, FrameworkResourceIds.AnimRes.slide_in_right, FrameworkResourceIds.AnimRes.slide_out_right);
			}
			
			tx.add(FrameworkResourceIds.FrameworkViewIds.base_manage_layout, fragment);
			// commitAllowingStateLoss lets the push go through even after the activity has saved
			// its state, but the change is lost if that saved state is restored.
			tx.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Removes a child in one transaction and clears its forced-attached flag. With animation, ids
	 * saved at push are used only when both are non-zero. Bundle.getInt gives 0 for a missing key,
	 * so a fragment pushed with -1 or 0 saved no ids and gets the default slide on removal.
	 */
	private void detachFragment(Fragment fragment, boolean useAnimation){
		if(fragment != null){
			FragmentTransaction tx = getChildFragmentManager().beginTransaction();
			
			if(useAnimation){
				Bundle args = fragment.getArguments();
				
				int inAnimId = 0;
				int outAnimId = 0;
				
				if(args != null){
					inAnimId = args.getInt("in_anim");
					outAnimId = args.getInt("out_anim");
				}
				
				if(inAnimId != 0 && outAnimId != 0){
					tx.setCustomAnimations(inAnimId, outAnimId, inAnimId, outAnimId);
				}else{
					tx.setCustomAnimations(FrameworkResourceIds.AnimRes.slide_in_right, FrameworkResourceIds.AnimRes.slide_out_right, FrameworkResourceIds.AnimRes.slide_in_right, FrameworkResourceIds.AnimRes.slide_out_right);
				}
			}
			
			tx.remove(fragment);
			((StatefulFragment)fragment).setForcedAttached(false);
			tx.commitAllowingStateLoss();
		}
	}
	
	/**
	 * Removes only the first match: by class when byClass is true (no animation), otherwise by
	 * identity (with the saved animation). Cleared entries seen before the match are pruned. When
	 * the fragment is the current top, neither match is used; popChildBackStack handles it, and
	 * the top stays in place if it consumes the press.
	 */
	public void removeFragment(Fragment fragment, boolean byClass){
		if(fragmentStack.size()> 0){
			if(fragment != getTopFragment()){
				Iterator<SoftReference<Fragment>> it = fragmentStack.iterator();
				while(it.hasNext()){
					 Fragment sf = it.next().get();
					 if(sf == null){
						 it.remove();
					 }else{
                        if(byClass){
                        	if(sf.getClass().equals(fragment.getClass())){
                        		it.remove();
                        		detachFragment(sf, false);
                        		break;
                        	}
                        }else{
                        	if(sf == fragment){
                        		it.remove();
                        		detachFragment(sf, true);
                        		break;
                        	}
                        }
					 }
				}
			}else{
				popChildBackStack();
			}
		}
	}
	
	/**
	 * Only a non-null top is popped; an empty stack or a cleared top leaves everything unchanged.
	 */
	public void popTopFragment() {
		Fragment top = getTopFragment();
		
		if(top != null){
			fragmentStack.remove(fragmentStack.size() - 1);
			detachFragment(top, true);
			// The new top is null both when the stack is now empty and when its entry was cleared;
			// either way the host hears onStackEmptied.
			Fragment previousTop = getTopFragment();
			if(previousTop != null){
				FragmentVisibility.setHiddenRecursive(previousTop, false);
			}else{
				FragmentActivity activity = getActivity();
				if(activity != null && !activity.isFinishing()){
					if(activity instanceof FragmentHostActivity){
						((FragmentHostActivity)activity).onStackEmptied();
					}
				}
			}
		}
	}
	
	public void pushFragment(Fragment fragment, int enterAnimId, int exitAnimId) {
			addFragmentWithAnim(fragment, enterAnimId, exitAnimId);
	}
	
	/**
	 * With popping true, the top is passed to hideOrShowFragment with false. With popping false,
	 * the entry below the top gets that call instead, or the host gets onStackTopUpdated when the
	 * top is the only entry.
	 */
	public void updateTopFragment(boolean popping){
		if(getTopFragment() == null){
			return;
		}
		
		if(fragmentStack.size() >= 1){
			SoftReference<Fragment> topSoftRef = fragmentStack.get(fragmentStack.size() - 1);
			if(topSoftRef.get() != null){
				if(popping){
					FragmentVisibility.hideOrShowFragment(topSoftRef.get(), false);
				}else{
					if(fragmentStack.size() >= 2){
						SoftReference<Fragment> bottomFragmentSoftRef = fragmentStack.get(fragmentStack.size() - 2);
						if(bottomFragmentSoftRef.get() != null){
							FragmentVisibility.hideOrShowFragment(bottomFragmentSoftRef.get(), false);
						}
					}else if(fragmentStack.size() == 1){
						FragmentActivity activity = getActivity();
						if(activity != null && !activity.isFinishing()){
							if(activity instanceof FragmentHostActivity){
								((FragmentHostActivity)activity).onStackTopUpdated();
							}
						}
					}
				}
			}
		}else{
			FragmentActivity activity = getActivity();
			if(activity != null && !activity.isFinishing()){
				if(activity instanceof FragmentHostActivity){
					((FragmentHostActivity)activity).onStackTopUpdated();
				}
			}
		}
	}
	
}
