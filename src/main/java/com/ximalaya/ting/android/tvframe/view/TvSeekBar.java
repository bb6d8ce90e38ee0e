/*
 * A focusable, clickable seek bar for remote-control input that replaces the platform's key
 * handling with callbacks. An optional intercept listener sees each key first. Back, B and A fall
 * through to default dispatch, and every other key is consumed. Left and right presses are
 * throttled, then reported to the seek listener. Up and down presses are reported to the out-view
 * listener.
 */
package com.ximalaya.ting.android.tvframe.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SeekBar;
import com.ximalaya.ting.android.tvframe.AppResources.ResourceIds;
import com.ximalaya.ting.android.tvframe.input.OnInterceptListener;

public class TvSeekBar extends SeekBar {

	private Context context;
	private int thumbFocusesRes;
	private int thumbUnfocusesRes;
	private int progressFocusesRes;
	private int progressUnfocusesRes;
	private OnInterceptListener interceptListener;
	private OnSeekListener seekListener;
	public OnOutViewListener outViewListener;
	/**
	 * Time of the last accepted left or right seek; it starts at 0, so the first press always
	 * fires.
	 */
	private long lastSeekTime;
    /**
     * Minimum gap between reported seeks: after a seek at 1000 ms, a press at 1200 is dropped (200
     * < 300) and one at 1350 fires.
     */
    private long seekIntervalMs = 300;

	public TvSeekBar(Context context) {
		this(context, null);
	}

	public TvSeekBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TvSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		// Each resource id defaults to 0 when its attribute is not set.
		TypedArray a = getContext().obtainStyledAttributes(attrs, ResourceIds.TvSeekBar);
		thumbFocusesRes = a.getResourceId(ResourceIds.TvSeekBar_thumbFocusesRes, 0);
		thumbUnfocusesRes = a.getResourceId(ResourceIds.TvSeekBar_thumbUnfocusesRes, 0);
		progressFocusesRes = a.getResourceId(ResourceIds.TvSeekBar_progressFocusesRes, 0);
		progressUnfocusesRes = a.getResourceId(ResourceIds.TvSeekBar_progressUnfocusesRes, 0);
		a.recycle();
		setFocusable(true);
		setClickable(true);
	}

	public void setOnInterceptListener(OnInterceptListener listener) {
		interceptListener = listener;
	}

	public void setOnSeekListner(OnSeekListener listener) {
		seekListener = listener;
	}

	public void setOnOutViewListener(OnOutViewListener listener) {
		outViewListener = listener;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent keyEvent) {
		// A listener that returns true takes the event before any other handling.
		if (interceptListener != null && interceptListener.onIntercept(keyEvent))
			return true;
		if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B
				|| keyEvent.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A) {
			return super.dispatchKeyEvent(keyEvent);
		}
		// Only key-down events reach the switch, so each press is handled once.
		if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
			return true;
		}
		// Direction codes passed to listeners: 1 left, 2 up, 3 right, 4 down
		switch (keyEvent.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (System.currentTimeMillis() - lastSeekTime >= seekIntervalMs) {
				lastSeekTime = System.currentTimeMillis();
				if (seekListener != null)
					seekListener.onSeek(1);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (System.currentTimeMillis() - lastSeekTime >= seekIntervalMs) {
				lastSeekTime = System.currentTimeMillis();
				if (seekListener != null)
					seekListener.onSeek(3);
			}
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (outViewListener != null)
				outViewListener.onOutView(2);
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (outViewListener != null)
				outViewListener.onOutView(4);
			break;
		}

		// Consuming every remaining key means the base seek bar never moves its progress from the
		// keypad.
		return true;
	}

	public interface OnSeekListener {
		void onSeek(int direction);
	}

	public interface OnOutViewListener {
		void onOutView(int direction);
	}
}
