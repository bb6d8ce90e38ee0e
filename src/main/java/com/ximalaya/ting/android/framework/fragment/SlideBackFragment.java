/*
 * Base class for stacked child fragments. Once its activity exists, a finished slide gesture asks
 * the host activity to go back on its behalf, and goBack sends a back action either to the host's
 * own back handling or to finishing the activity. It reports no child back stack of its own, so
 * the stack container pops it whole.
 */
package com.ximalaya.ting.android.framework.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.ximalaya.ting.android.framework.activity.FragmentHostActivity;
import com.ximalaya.ting.android.framework.view.SlideView;
import com.ximalaya.ting.android.opensdk.image.Logger2;

public abstract class SlideBackFragment extends StatefulFragment {
	
	public long createTime; // 碎片的创建时间

    private final int animDuration = 450;

    public SlideBackFragment(){
        super();
    }

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
        // Set when the host activity has been created, not at construction.
        createTime = System.currentTimeMillis();
        super.onActivityCreated(savedInstanceState);
        // Runs after super.onActivityCreated, which comes after onCreateView, so a SlideView
        // already exists if there is one; setSlideListener ignores the listener when there is
        // none.
        setSlideListener(new SlideView.OnFinishListener() {
            @Override
            public boolean onFinish() {
                notifyHostBack();
                return true;
            }
        });
    }

    public void notifyHostBack() {
        if (!isAdded() || getActivity() == null) {
            return;
        }

        // The activity is read again inside the runnable because a posted run can happen after the
        // fragment has left its activity. Only an activity whose class name contains MainActivity
        // is cast to FragmentHostActivity.
        Runnable r = new Runnable() {
            @Override
            public void run() {
                if (getActivity() != null && getActivity().getClass().getName().contains("MainActivity")) {
                    ((FragmentHostActivity) getActivity())
                            .onChildBackRequested(SlideBackFragment.this);
                }
            }
        };

        // Runs at once on the main thread; otherwise it is posted to the UI thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else if (getActivity() != null) {
            getActivity().runOnUiThread(r);
        }
    }

    protected void goBack() {
        Logger2.log("backPress", getClass().getSimpleName());
        boolean isAdded = isAdded();
        try {
            // A host whose class name contains MainActivity handles the back press itself; any
            // other activity is finished. Exceptions thrown inside the try are dropped.
            if (isAdded) {
                if (getActivity().getClass().getName().contains("MainActivity")) {
                    getActivity().onBackPressed();
                } else {
                    getActivity().finish();
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Always false here, unlike StatefulFragment's version, so FragmentStackFragment pops this
     * fragment rather than its child back stack.
     */
    @Override
    public boolean popChildBackStack() {
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Starting through the activity delivers the result to the activity's onActivityResult
        // with the request code unchanged, not to this fragment. With no activity the call is
        // skipped.
        try {
            if (getActivity() != null) {
                getActivity().startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {

        }
    }
}
