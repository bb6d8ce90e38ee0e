/*
 * An ImageView that swaps between two drawable resources as focus changes, tinting the focused
 * one, and can scale itself up while focused. Focus handling tells a listener, swaps the image
 * and, when scalable, runs scaleUp or scaleToNormal, which share the animatorSet field. Key
 * handling reports D-pad down events to an out listener as numbered directions together with this
 * view's id. An intercept listener that returns true claims the event first, and the event is then
 * swallowed without reaching normal dispatch.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.ximalaya.ting.android.tvframe.AppResources;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

/**
 * TvImageViewRes support focus/unfocused res
 */
public class TvImageViewRes extends ImageView {

	/**
	 * Resource ids read from XML or set later through the setters; 0 when unset.
	 */
	private int focusRes;
	private int unfocusRes;
	/**
	 * Focused scale factor, 1.1 by default, used only when scalable.
	 */
	private float scale;
	private boolean scalable;
	/**
	 * Created by scaleUp; while null, scaleToNormal has nothing to undo and does nothing.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Durations in milliseconds of the grow and shrink animations.
	 */
	private int focusDuration = 100;
	private int unfocusDuration = 100;
	private Context context;

	public TvImageViewRes(Context context) {
		this(context, null);
	}

	public TvImageViewRes(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvImageViewRes(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray a_iv = getContext().obtainStyledAttributes(attrs, AppResources.ResourceIds.TvImageViewRes);
		focusRes = a_iv.getResourceId(AppResources.ResourceIds.TvImageViewRes_focusesRes, 0);
		unfocusRes = a_iv.getResourceId(AppResources.ResourceIds.TvImageViewRes_unfocusesRes, 0);
		scale = a_iv.getFloat(AppResources.ResourceIds.TvImageViewRes_scale, 1.1f);
		scalable = a_iv.getBoolean(AppResources.ResourceIds.TvImageViewRes_scalable, false);
		a_iv.recycle();
		setFocusable(true);
		setClickable(true);
	}

	/**
	 * Only stores the id; the shown image changes at the next focus gain, not now.
	 */
	public void setFocusRes(int focusRes) {
		this.focusRes = focusRes;
	}

	/**
	 * Only stores the id; it is applied at the next focus loss.
	 */
	public void setUnfocusRes(int unfocusRes) {
		this.unfocusRes = unfocusRes;
	}

	public interface OnTvImageViewResFocusListener {
		public void onFocusStateChanged(boolean focused);
	}

	private OnTvImageViewResFocusListener focusListener;

	public void setOnFocusListener(OnTvImageViewResFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	/**
	 * The listener hears the new state before the image changes. On focus, focusRes tinted with
	 * #FFDF00 is shown only if tinting succeeds; on loss, unfocusRes is shown untinted only if it
	 * names a drawable, which the default 0 does not.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (focusListener != null) {
			focusListener.onFocusStateChanged(gainFocus);
		}
		if (gainFocus) {
			Drawable tintedDrawable = DrawableUtil.getTintedDrawable(context, focusRes, "#FFDF00");
			if (tintedDrawable != null) {
				setImageDrawable(tintedDrawable);
			}
			if (scalable) {
				scaleUp();
			}
		} else {
			if (unfocusRes != 0) {
				setImageDrawable(getResources().getDrawable(unfocusRes));
			}
			if (scalable) {
				scaleToNormal();
			}
		}
	}

	/**
	 * Runs only while still focused; each run replaces animatorSet and grows from 1 to scale, e.g.
	 * 1 to 1.1 over 100 ms.
	 */
	private void scaleUp() {
		if (isFocused()) {
			animatorSet = new AnimatorSet();
			ObjectAnimator oax = ObjectAnimator.ofFloat(this, "ScaleX", 1, scale);
			ObjectAnimator oay = ObjectAnimator.ofFloat(this, "ScaleY", 1, scale);
			animatorSet.setDuration(focusDuration);
			animatorSet.play(oax).with(oay);
			animatorSet.start();
		}
	}

	/**
	 * Cancels a grow still in progress so it cannot overwrite the shrink, then animates each axis
	 * from its current value to 1 with its own animator.
	 */
	public void scaleToNormal() {
		if (animatorSet != null) {
			if (animatorSet.isRunning()) {
				animatorSet.cancel();
			}
			ObjectAnimator oax = ObjectAnimator.ofFloat(this, "ScaleX", 1);
			oax.setDuration(unfocusDuration);
			oax.start();
			ObjectAnimator oay = ObjectAnimator.ofFloat(this, "ScaleY", 1);
			oay.setDuration(unfocusDuration);
			oay.start();
		}
	}

	private OnInterceptListener interceptListener;

	public void setOnInterceptListener(OnInterceptListener interceptListener) {
		this.interceptListener = interceptListener;
	}

	public interface OnTvImageViewResOutListener {
		public void onKeyOut(int direction, int outViewId);
	}

	/**
	 * Public and also set through setOnTvImageOutListener; null means directions are not reported.
	 */
	public OnTvImageViewResOutListener outListener;

	public void setOnTvImageOutListener(OnTvImageViewResOutListener outListener) {
		this.outListener = outListener;
	}

	// directions reported to the out listener: 1 left, 2 up, 3 right, 4 down
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Stays true unless overwritten, so an intercepted event counts as consumed without ever
		// reaching normal dispatch.
		boolean retValue = true;
		// Normal handling runs when there is no intercept listener or when it returns false.
		if (interceptListener == null || !interceptListener.onIntercept(event)) {
			boolean dispatched = super.dispatchKeyEvent(event);
			switch (event.getKeyCode()) {
			// Back and the A/B gamepad buttons return whatever normal dispatch decided.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_A:
				retValue = dispatched;
				break;
			default:
				// Key-up events of the remaining keys are consumed silently, so directions go out
				// on down events only.
				if (event.getAction() == KeyEvent.ACTION_UP) {
					break;
				}
				// The four D-pad keys are always reported as handled, with or without an out
				// listener; e.g. DPAD_LEFT on a view with id 5 calls onKeyOut(1, 5).
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if (outListener != null) {
						outListener.onKeyOut(2, this.getId());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if (outListener != null) {
						outListener.onKeyOut(4, this.getId());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if (outListener != null) {
						outListener.onKeyOut(1, this.getId());
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if (outListener != null) {
						outListener.onKeyOut(3, this.getId());
					}
					break;
				// Any other key returns the result of normal dispatch.
				default:
					retValue = dispatched;
					break;
				}
				break;
			}
		}

		return retValue;
	}
}
