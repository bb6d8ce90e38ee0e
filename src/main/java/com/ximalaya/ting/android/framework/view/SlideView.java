package com.ximalaya.ting.android.framework.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * A container that follows a finger dragging it to the right. Let go past a third of its width,
 * it asks OnFinishListener to close; otherwise, or when the listener returns false, it slides
 * back.
 */
public class SlideView extends RelativeLayout {

    public interface OnFinishListener {
        /**
         * Returns true when the close was handled.
         */
        boolean onFinish();
    }

    private OnFinishListener onFinishListener;
    private final int touchSlop;
    private float downX;
    private boolean dragging;

    public SlideView(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getRawX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && ev.getRawX() - downX > touchSlop) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            downX = ev.getRawX();
            break;
        case MotionEvent.ACTION_MOVE:
            setTranslationX(Math.max(0, ev.getRawX() - downX));
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            dragging = false;
            boolean finished = getTranslationX() > getWidth() / 3f
                    && onFinishListener != null && onFinishListener.onFinish();
            if (!finished) {
                animate().translationX(0).start();
            }
            break;
        default:
            break;
        }
        return true;
    }
}
