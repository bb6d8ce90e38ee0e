/*
 * A focusable, clickable RelativeLayout that inflates an image-plus-label layout, sizes and styles
 * the two children from XML attributes, and restyles them whenever focus changes. On focus gain
 * the label takes focusColor, the image background becomes a #333333-tinted copy of imageRes and,
 * when scalable, the whole view grows to scale. On loss the unfocused colour, the untinted
 * drawable and scale 1 come back. The selected listener hears each change first, with this view's
 * id. dispatchKeyEvent reports D-pad presses as numbered directions to the key listener, except
 * when an intercept listener returns false.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.tvframe.AppResources;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;
import com.ximalaya.ting.android.tvframe.input.OnDirectionKeyListener;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

public class TvImageButton extends RelativeLayout {
	
	/**
	 * Set by each scaleUp; while it is still null, scaleToNormal does nothing, so a view that
	 * never scaled up is never animated back.
	 */
	private AnimatorSet animatorSet;
	/**
	 * Animation lengths in milliseconds for growing on focus and shrinking back on loss.
	 */
	private int focusDuration = 100;
	private int unfocusDuration = 100;
	private Context context;
	/**
	 * Target scale factor while focused, 1.1 by default; used only when scalable is true.
	 */
	private float scale;
	private boolean scalable;
	/**
	 * A value of 0, the default, means no colour was given and the text colour is left alone, so
	 * fully transparent black cannot be chosen.
	 */
	private int focusColor;
	private int unfocusColor;
	/**
	 * 0 when unset; then focus changes leave the image background untouched.
	 */
	private int imageRes;
	/**
	 * Pixel sizes from dimension attributes, where 0 means unset.
	 */
	private float imageWidth;
	private float imageHeight;
	private float imageMargin;
	private ImageView imageView;
	private TextView textView;
	private String text;
	private boolean flag = false;
	private float textSize;

	public TvImageButton(Context context) {
		this(context, null);
	}

	public TvImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvImageButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Every attribute is read before recycle; unset dimensions and colours default to 0, which
		// the checks below treat as not given.
		TypedArray a_btn = getContext().obtainStyledAttributes(attrs, AppResources.ResourceIds.TvImageButton);
		imageRes = a_btn.getResourceId(AppResources.ResourceIds.TvImageButton_imageRes, 0);
		focusColor = a_btn.getColor(AppResources.ResourceIds.TvImageButton_focusColor, 0x00000000);
		unfocusColor = a_btn.getColor(AppResources.ResourceIds.TvImageButton_unfocusColor, 0x00000000);
		scale = a_btn.getFloat(AppResources.ResourceIds.TvImageButton_scale, 1.1f);
		scalable = a_btn.getBoolean(AppResources.ResourceIds.TvImageButton_scalable, false);
		text = a_btn.getString(AppResources.ResourceIds.TvImageButton_tvText);
		// getDimensionPixelSize already converts to pixels, which is why the size is later applied
		// with COMPLEX_UNIT_PX.
		textSize = a_btn.getDimensionPixelSize(AppResources.ResourceIds.TvImageButton_tvSize, 0);
		imageWidth = a_btn.getDimensionPixelSize(AppResources.ResourceIds.TvImageButton_ivSize_width, 0);
		imageHeight = a_btn.getDimensionPixelSize(AppResources.ResourceIds.TvImageButton_ivSize_height, 0);
		imageMargin = a_btn.getDimensionPixelSize(AppResources.ResourceIds.TvImageButton_iv_margin, 0);
		a_btn.recycle();
		setFocusable(true);
		setClickable(true);
		// Attaches the layout to this view, so the two ids looked up below must be present in it.
		LayoutInflater.from(context).inflate(AppResources.Layout.tv_imagebtn_layout, this, true);
		imageView = (ImageView) findViewById(AppResources.Id.iv_image_btn);
		textView = (TextView) findViewById(AppResources.Id.tv_image_btn);
		
		// The size is overridden only when both width and height are given, e.g. 40x40 px; a width
		// alone is ignored, and the right margin applies only together with a size. The cast needs
		// the image's parent to use RelativeLayout params.
		if(imageWidth != 0 && imageHeight != 0) {
			LayoutParams lp_ImageView = (LayoutParams) imageView.getLayoutParams();
			lp_ImageView.width = (int) imageWidth;
			lp_ImageView.height = (int) imageHeight;
			
			if(imageMargin != 0) {
				lp_ImageView.rightMargin = (int) imageMargin;
			}
		}
		
		// Passing 0 here clears the background, so an unset imageRes leaves the image empty.
		imageView.setBackgroundResource(imageRes);
		if(text != null) {
			textView.setText(text);
		}
		
		if(textSize != 0) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
		
		// Starts in the unfocused colour, the same state onFocusChanged restores on loss.
		if(unfocusColor != 0){
			textView.setTextColor(unfocusColor);
		}
	}
	
	public interface OnTvImageButtonSelectedListener {
		public void onFocusGained(int id);
		public void onFocusLost(int id);
	}
	/**
	 * Public and also set by setOnTvImageButtonSelected; null means no one is told of focus
	 * changes.
	 */
	public OnTvImageButtonSelectedListener selectedListener;
	
	
	public void setTvImageBtnText(String text) {
		if(text != null) {
			textView.setText(text);
		}
	}
	
	/**
	 * GONE rather than INVISIBLE, so a hidden image stops taking room in the layout.
	 */
	public void setImageViewVisiable(boolean visiable) {
		if(visiable) {
			imageView.setVisibility(View.VISIBLE);
		}else {
			imageView.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// The listener runs before any restyling, so it sees the old colours and drawable.
		if(gainFocus) {
			if (selectedListener != null) {
				selectedListener.onFocusGained(this.getId());
			}
			if(focusColor != 0){
				textView.setTextColor(focusColor);
			}
			if(imageRes != 0) {
				// A fresh tinted drawable replaces the background on every gain, and the untinted
				// resource is reloaded on loss.
				Drawable tintedDrawable = DrawableUtil.getTintedDrawable(context, imageRes, "#333333");
				imageView.setBackground(tintedDrawable);
			}
			if (scalable) {
				scaleUp();
			}
		}else{
			if (selectedListener != null) {
				selectedListener.onFocusLost(this.getId());
			}
			if(unfocusColor != 0){
				textView.setTextColor(unfocusColor);
			}
			
			if(imageRes != 0) {
				imageView.setBackground(getResources().getDrawable(imageRes));
			}
			if (scalable) {
				scaleToNormal();
			}
		}
	}
	
	// tvImageButtonSelectedListener setting
	public void setOnTvImageButtonSelected(OnTvImageButtonSelectedListener btnSelectedLis) {
		this.selectedListener = btnSelectedLis;
	}

	private void scaleUp() {
		// Animates only while the view still holds focus; each call grows from 1, not from the
		// current scale, e.g. 1 to 1.1 over 100 ms.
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
	 * A grow still running is cancelled first so it cannot overwrite the shrink; each axis then
	 * animates from its current value to 1 with its own animator.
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
	
	private OnDirectionKeyListener keyListener;
	public void setOnKeyDirecterlistener(OnDirectionKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	// directions reported to the key listener: 1 left, 2 up, 3 right, 4 down
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Starts as consumed, so any branch that does not overwrite it swallows the event.
		boolean retValue = true;
		// When an intercept listener exists and returns false, the event gets only ordinary
		// handling. With no listener, or one returning true, it is dispatched normally first and
		// then inspected below.
		if(interceptListener != null && !interceptListener.onIntercept(event)) {
			retValue = super.dispatchKeyEvent(event);
		}else {
			boolean dispatched = super.dispatchKeyEvent(event);
			switch (event.getKeyCode()) {
			// Back and the A/B gamepad buttons return whatever normal dispatch decided.
			case KeyEvent.KEYCODE_BACK:
			case KeyEvent.KEYCODE_BUTTON_B:
			case KeyEvent.KEYCODE_BUTTON_A:
				retValue = dispatched;
				break;
			default:
				// Key-up events of every other key are reported as consumed without calling the
				// key listener, so directions go out on down events only.
				if(event.getAction() == KeyEvent.ACTION_UP) {
					break;
				}
				// The four D-pad keys are always reported as handled to the caller, whether or not
				// a key listener is set.
				switch (event.getKeyCode()) {
				case KeyEvent.KEYCODE_DPAD_UP:
					if(keyListener != null) {
						keyListener.onDirectionKey(2);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_DOWN:
					if(keyListener != null) {
						keyListener.onDirectionKey(4);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_LEFT:
					if(keyListener != null) {
						keyListener.onDirectionKey(1);
					}
					break;
				case KeyEvent.KEYCODE_DPAD_RIGHT:
					if(keyListener != null) {
						keyListener.onDirectionKey(3);
					}
					break;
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
