/*
 * An ImageView, made focusable and clickable, that shows a copy of imageRes tinted with the black
 * colour resource while focused and the plain imageRes after losing focus, telling an optional
 * listener first on each change. Before the first focus change it shows whatever ImageView itself
 * loaded from its attributes.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ximalaya.ting.android.tvframe.AppResources;
import com.ximalaya.ting.android.tvframe.drawable.DrawableUtil;

public class TvImageView extends ImageView {

	
	private float scale;
	private boolean scalable;
	private int cursorRes;
	private int focusDuration = 100;
	private int unfocusDuration = 100;
	private Context context;
	private int imageRes;

	public TvImageView(Context context) {
		this(context, null);
	}

	public TvImageView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		TypedArray a_iv = getContext().obtainStyledAttributes(attrs, AppResources.ResourceIds.TvImageView);
		cursorRes = a_iv.getResourceId(AppResources.ResourceIds.TvImageView_cursorRes, 0);
		scale = a_iv.getFloat(AppResources.ResourceIds.TvImageView_scale, 1.1f);
		scalable = a_iv.getBoolean(AppResources.ResourceIds.TvImageView_scalable, false);
		// 0 when unset; then focus changes leave the displayed image as it is.
		imageRes = a_iv.getResourceId(AppResources.ResourceIds.TvImageView_imageRes, 0);
		a_iv.recycle();
		setFocusable(true);
		setClickable(true);
	}

	public interface OnTvImageViewFocusListener {
		public void onFocusStateChanged(boolean focused);
	}

	/**
	 * Public and also set by the setter; null means focus changes go unreported.
	 */
	public OnTvImageViewFocusListener focusListener;

	public void setTvImageViewOnFocusListener(OnTvImageViewFocusListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			if (focusListener != null) {
				focusListener.onFocusStateChanged(true);
			}
			if(imageRes != 0) {
				// The tint comes from a colour resource rather than a colour string; a null result
				// keeps the current image.
				Drawable tintedDrawable = DrawableUtil.getTintedDrawableWithColorRes(context, imageRes, AppResources.Color.black);
				if(tintedDrawable != null) {
					setImageDrawable(tintedDrawable);
				}
			}
			
		} else {
			if (focusListener != null) {
				focusListener.onFocusStateChanged(false);
			}
			if(imageRes != 0) {
				// Reloads the untinted resource on each loss, replacing the tinted copy set on
				// gain.
				setImageDrawable(getResources().getDrawable(imageRes));
			}
		}
	}
}
