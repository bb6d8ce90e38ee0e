/*
 * A focusable, clickable TextView for D-pad screens: on focus changes it swaps background and text
 * color and can animate a scale-up, and it consumes directional key presses, reporting them as
 * direction codes to a listener. The constructor reads styled attributes into fields that
 * onFocusChanged later applies. Focus gain calls scaleUp, which stores its AnimatorSet in
 * animatorSet; focus loss calls scaleDown, which cancels that set and animates back to 1. Key
 * events go through the superclass first, then the optional intercept listener, then the
 * directional handling.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.TextView;
import com.ximalaya.ting.android.tvframe.AppResources;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

public class TvTextView extends TextView {
    public TvTextView(Context context) {
        this(context, null);
    }

    public TvTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * A value of 0 means no resource, and the background is left unchanged.
     */
    private int focusRes;
    private int unfocusRes;
    private boolean scalable;
    private boolean intercept = true;
    /**
     * Target scale factor, 1.1 by default, so a 200px-wide view grows to 220px when focused.
     */
    private float scale;
    /**
     * Stays null until scaleUp runs while the view is focused, so scaleDown does nothing before
     * then.
     */
    private AnimatorSet animatorSet;
    /**
     * Durations are in milliseconds, passed straight to setDuration.
     */
    private int focusDuration = 100;
    private int unfocusDuration = 100;
    /**
     * A color of 0 (fully transparent) counts as unset, so transparent cannot be chosen as a focus
     * color.
     */
    private int focusColor;
    private int unfocusColor;
    private OnInterceptListener interceptListener;
    private OnOutListener outListener;
    private Context context;

    public TvTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, AppResources.ResourceIds.TvTextView);
        focusRes = typedArray.getResourceId(AppResources.ResourceIds.TvTextView_focusesRes, 0);
        unfocusRes = typedArray.getResourceId(AppResources.ResourceIds.TvTextView_unfocusesRes, 0);
        focusColor = typedArray.getColor(AppResources.ResourceIds.TvTextView_focusColor, 0);
        unfocusColor = typedArray.getColor(AppResources.ResourceIds.TvTextView_unfocusColor, 0);
        scale = typedArray.getFloat(AppResources.ResourceIds.TvTextView_scale, 1.1f);
        scalable = typedArray.getBoolean(AppResources.ResourceIds.TvTextView_scalable, false);
        intercept = typedArray.getBoolean(AppResources.ResourceIds.TvTextView_intercept, true);
        // The TypedArray must be recycled after all attributes are read.
        typedArray.recycle();
        // Without focusability the view could not take D-pad focus, so onFocusChanged would never
        // fire.
        setFocusable(true);
        setClickable(true);
    }

    public void setFocusRes(int focusRes) {
        this.focusRes = focusRes;
    }

    public void setUnfocusRes(int unfocusRes) {
        this.unfocusRes = unfocusRes;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (focused) {
            if (focusRes != 0) {
                this.setBackgroundResource(focusRes);
            }
            if (focusColor != 0) {
                setTextColor(focusColor);
            }
            if (scalable) scaleUp();
        } else {
            // Both restores check the focused values (focusRes, focusColor), so an unfocused value
            // set without its focused partner is not applied.
            if (focusRes != 0) {
                this.setBackgroundResource(unfocusRes);
            }
            if (focusColor != 0) {
                setTextColor(unfocusColor);
            }
            if (scalable) scaleDown();
        }
    }

    public void scaleUp() {
        // A public call on an unfocused view does nothing, so it cannot leave the view enlarged.
        if (isFocused()) {
            animatorSet = new AnimatorSet();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "ScaleX", 1f, scale);
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "ScaleY", 1f, scale);
            //设置动画时长
            animatorSet.setDuration(focusDuration);
            //X、Y 同时缩放
            animatorSet.play(scaleX).with(scaleY);
            animatorSet.start();
        }
    }

    public void scaleDown() {
        if (animatorSet != null) {
            if (animatorSet.isRunning()) {
                // Cancelling first stops a scale-up still in progress from competing with the
                // shrink.
                animatorSet.cancel();
            }
            // With one value, the animation starts from the current scale, so a scale-up cancelled
            // at 1.05 shrinks from 1.05.
            ObjectAnimator x = ObjectAnimator.ofFloat(this, "ScaleX", 1);
            x.setDuration(unfocusDuration);
            x.start();
            ObjectAnimator y = ObjectAnimator.ofFloat(this, "ScaleY", 1);
            y.setDuration(unfocusDuration);
            y.start();
        }
    }

    public void setOnInterceptListener(OnInterceptListener interceptListener) {
        this.interceptListener = interceptListener;
    }

    public void setTvTextViewOnOutListener(OnOutListener outListener) {
        this.outListener = outListener;
    }

    public interface OnOutListener {
        void onOut(int direction, int viewId);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The superclass runs first, so its handling happens even when the event is consumed
        // below.
        boolean ret = super.dispatchKeyEvent(event);
        // A listener returning true skips all directional handling and keeps the superclass
        // result.
        if (interceptListener != null && interceptListener.onIntercept(event)) {
            return ret;
        } else if (intercept) {
            // Back and gamepad A/B keep the superclass result, so those buttons still work
            // normally.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A || event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B) {
                return ret;
            }
            // Key-up events are consumed without a callback, so only key-down events, repeats
            // included, reach onOut.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                return true;
            }
            // 方向：1 左，2 上，3 右，4 下
            switch (event.getKeyCode()) {
                // Each arrow key is consumed even without a listener, so focus never moves out of
                // this view by D-pad.
                case KeyEvent.KEYCODE_DPAD_UP: {
                    if (outListener != null) {
                        outListener.onOut(2, getId());
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_DOWN: {
                    if (outListener != null) {
                        outListener.onOut(4, getId());
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_LEFT: {
                    if (outListener != null) {
                        outListener.onOut(1, getId());
                    }
                    return true;
                }
                case KeyEvent.KEYCODE_DPAD_RIGHT: {
                    if (outListener != null) {
                        outListener.onOut(3, getId());
                    }
                    return true;
                }
            }
        }
        // Any other key, such as D-pad center, returns the superclass result.
        return ret;
    }
}
