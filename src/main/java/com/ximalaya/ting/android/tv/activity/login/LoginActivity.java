/*
 * Hosts a phone login fragment as the main screen and adds a separate fragment stack. Each goes
 * into its own container in the activity_main layout. Fragments started or attached from here are
 * pushed onto that stack. A back press pops the stack before falling back to default back
 * handling. Content resume and pause go to the stack's top fragment, or to the login fragment when
 * the stack is empty.
 */
package com.ximalaya.ting.android.tv.activity.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ximalaya.ting.android.framework.fragment.FragmentStackFragment;
import com.ximalaya.ting.android.framework.util.FragmentVisibility;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.login.PhoneLoginFragment;

public class LoginActivity extends BaseActivity{
	private FragmentStackFragment fullStack;
	private PhoneLoginFragment mainFragment;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		mainFragment = PhoneLoginFragment.newInstance();
		fullStack = new FragmentStackFragment();
		// The main fragment is added before the stack, into its own container.
		addFragment(R.id.fragment_main, mainFragment);
		addFragment(R.id.fragment_full, fullStack);
	}

	@Override
	public void removeFragment(Fragment f) {
		fullStack.removeFragment(f, false);
	}

	@Override
	public void onContentResume() {
		super.onContentResume();
		// A stacked fragment gets the resume; only when the stack is empty does mainFragment show
		// again on resume and hide on pause (setHiddenRecursive's flag means hidden).
		if (fullStack.getTopFragment() != null) {
			fullStack.getTopFragment().onResume();
		} else {
			FragmentVisibility.setHiddenRecursive(mainFragment, false);
			mainFragment.onResume();
		}
	}

	@Override
	public void onContentPause() {
		super.onContentPause();
		if (fullStack.getTopFragment() != null) {
			fullStack.getTopFragment().onPause();
		} else {
			FragmentVisibility.setHiddenRecursive(mainFragment, true);
			mainFragment.onPause();
		}
	}

	@Override
	public void attachFragment(Fragment fg, int enterAnim, int exitAnim) {
		// A push is dropped silently if the stack does not exist yet or has not been added to the
		// activity.
		if (fullStack != null && fullStack.isAdded()) {
			fullStack.pushFragment(fg, enterAnim, exitAnim);
		}
	}

	@Override
	public void startFragment(Fragment fg) {
		// Starting a fragment is a push with both animation ids set to 0.
		attachFragment(fg, 0, 0);
	}

	@Override
	public void onBackPressed() {
		// While the activity is finishing, nothing happens. Otherwise the stack is popped first,
		// and the default back handling runs only if there is no stack or nothing was popped.
		if ((!isFinishing())
				&& ((fullStack == null) || (!fullStack.popChildBackStack()))) {
			super.onBackPressed();
		}
	}

}
