/*
 * Builds and shows a modal message dialog: an AlertDialog whose window content is a layout
 * inflated once in the constructor, holding a title, a message and up to three buttons. Text and
 * listener setters only store fields that show() applies later, while view setters change the
 * inflated views at once. show() opens the window through showDialog, then wires the ok and cancel
 * buttons, hides the neutral one and focuses cancel. The shared DialogState.showing flag is set on
 * show and cleared by the dismiss listener.
 */
package com.ximalaya.ting.android.framework.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnDismissListener;
import android.content.DialogInterface.OnKeyListener;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ximalaya.ting.android.framework.R;
import com.ximalaya.ting.android.framework.util.DialogState;

public class MessageDialogBuilder {

	/**
	 * Receives the href of a link the user taps in an HTML message; it is only used when a link
	 * listener is set before show().
	 */
	public interface OnLinkClickListener {
		void onLinkClick(String url);
	}

	private Context context;
	private AlertDialog dialog;
	private String title = "温馨提示";
	private CharSequence message = "是否确认？";
	private String okText = "确定";
	private String neutralText = "忽略";
	private String cancelText = "取消";
	/**
	 * Passed to setCancelable in showDialog, so back-key cancelling follows it.
	 */
	private boolean cancelable = true;
	private boolean canceledOnTouchOutside = true;
	private boolean cancelListenerEnabled = true;
	/**
	 * Stays WRAP_CONTENT unless setWidth is called.
	 */
	private int width = LayoutParams.WRAP_CONTENT;

	private OnButtonClickListener okListener, cancelListener, neutralListener;
	private OnKeyListener keyListener;

	private View contentView;
	private TextView cancelButton, okButton, neutralButton;
    private TextView titleView, messageView;
	private OnLinkClickListener linkListener;
	
	/**
	 * Attached on every showDialog, so any dismissal clears the shared flag: a button tap,
	 * cancel(), back key or touch outside.
	 */
	private OnDismissListener dismissListener = new OnDismissListener(){

		@Override
		public void onDismiss(DialogInterface dialog) {
			DialogState.showing = false;
		}
		
	};

	/**
	 * On API 11 and above, the dialog gets the menuDialog theme; older versions fall back to the
	 * default theme.
	 */
	@SuppressLint("NewApi")
	public MessageDialogBuilder(Context context) {
		this.context = context;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			dialog = new AlertDialog.Builder(context,R.style.menuDialog).create();
		} else {
			dialog = new AlertDialog.Builder(context).create();
		}
		// Inflated with the application context and no parent, so the layout root's own layout
		// params are not applied until setContentView. If inflation yields null, the cached view
		// fields stay null and only the text-size setters guard against that.
		contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.alert_dialog, null);
        
        if(contentView != null){
        	messageView = (TextView)contentView.findViewById(R.id.msg_tv);
        	titleView = (TextView)contentView.findViewById(R.id.title_tv);
            cancelButton = (TextView)contentView.findViewById(R.id.cancel_btn);
            okButton = (TextView)contentView.findViewById(R.id.ok_btn);
            neutralButton = (TextView)contentView.findViewById(R.id.neutral_btn);
        }
	}
	
	/**
	 * Leaves context, dialog and contentView null, so none of the view methods work on an instance
	 * made this way.
	 */
	private MessageDialogBuilder(){}

	public MessageDialogBuilder setTitle(String title) {
		this.title = title;
		return this;
	}
	
	public MessageDialogBuilder setWidth(int width){
	    this.width = width;
	    return this;
	}

    /**
     * 设置取消按钮获得焦点
     */
    public MessageDialogBuilder requestCancelFocus(){
        // Works on the inflated view before or after show(). show() calls this last, after the
        // buttons are set up.
        View v = contentView.findViewById(R.id.cancel_btn);
        v.requestFocus();
        return this;
    }
	
	/**
	 * 隐藏头标题
	 */
	public MessageDialogBuilder hideTitle(){
	    View v = contentView.findViewById(R.id.title_tv);
        v.setVisibility(View.GONE);
        return this;
	}
	
	public MessageDialogBuilder setMessageLayoutSize(int w, int h){
		View v = contentView.findViewById(R.id.msg_tv);
		// Replaces the message view's layout params outright, so any weight or margins from the
		// layout file are dropped. w and h are pixels or LayoutParams constants.
		v.setLayoutParams(new LinearLayout.LayoutParams(w, h));
		return this;
	}
	
	public MessageDialogBuilder setButtonLayoutHeight(double height){
	    View v = contentView.findViewById(R.id.btn_layout);
	    // The cast requires btn_layout's parent to be a LinearLayout, or it throws
	    // ClassCastException.
	    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) v.getLayoutParams();
	    // The height is truncated toward zero, so 48.7 becomes 48 pixels. The existing params
	    // object is changed in place.
	    lp.height = (int)height;
	    return this;
	}

	public MessageDialogBuilder setContentBackground(int resId){
	    contentView.findViewById(R.id.rl_dialog_contenter).setBackgroundResource(resId);
	    return this;
	}
	
	/**
	 * 按钮区域的背景
	 */
	public MessageDialogBuilder setButtonLayoutBackground(int resId){
	    View v = contentView.findViewById(R.id.btn_layout);
	    v.setBackgroundResource(resId);
	    return this;
	}
	
	public MessageDialogBuilder setMessage(CharSequence message) {
		this.message = message;
		return this;
	}
	
	public MessageDialogBuilder setOkButton(String text, OnButtonClickListener listener) {
		this.okText = text;
		this.okListener = listener;
		return this;
	}

	public MessageDialogBuilder setCancelButton(String text, OnButtonClickListener listener) {
		this.cancelText = text;
		this.cancelListener = listener;
		return this;
	}

	public MessageDialogBuilder setCancelText(String text) {
		this.cancelText = text;
		return this;
	}
	
	/**  文字大小单位px*/
	public MessageDialogBuilder setTitleTextSize(float size) {
		if(size>0 && titleView != null) {
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		return this;
	}
	
	public MessageDialogBuilder setMessageTextSize(float size) {
		if(size>0 && messageView != null) {
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		return this;
	}
	
	public MessageDialogBuilder setButtonTextSize(float size) {
		if(size>0) {
			if(cancelButton != null) {
				cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if(okButton != null) {
				okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
			if(neutralButton != null) {
				neutralButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
			}
		}
		return this;
	}

	/**
	 * The button wiring below runs even when showDialog returns early without showing anything.
	 */
	public void show() {
		showDialog();
		setOkButtonVisible(true);
		setCancelButtonVisible(true);
		setNeutralButtonVisible(false);
		hideSeparators(1);
		requestCancelFocus();
	}

	@SuppressLint("NewApi")
	private void showDialog() {
		// Showing needs a live Activity window: an application or service context, or a finishing
		// Activity, makes this return without showing or setting the flag.
		if(!(context instanceof Activity) || ((Activity)context).isFinishing()){
			return;
		}
		// The window exists only after show(), so the sizing and content calls below must come
		// after it.
		dialog.show();
		DialogState.showing = true;
		dialog.setOnDismissListener(dismissListener);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		LayoutParams params = window.getAttributes();
		// The value from setWidth goes straight into the window width, so it is in pixels or a
		// LayoutParams constant such as MATCH_PARENT; without setWidth it is WRAP_CONTENT.
		params.width = width;
		params.height = LayoutParams.WRAP_CONTENT;
		window.setAttributes(params);
		window.setContentView(contentView);
		dialog.setCancelable(cancelable);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
	    // On API 14 and above, the content behind the dialog is dimmed to half strength.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
	    	dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND); 
	    	dialog.getWindow().setDimAmount(0.5f);
	    }
	    if(keyListener!=null){
	    	dialog.setOnKeyListener(keyListener);
		}
	    
		
		((TextView) contentView.findViewById(R.id.title_tv)).setText(title);
		if(linkListener != null){
			// The message is flattened with toString() and parsed as HTML, so any spans already on
			// a CharSequence message are dropped.
			setLinkedMessage(((TextView)contentView.findViewById(R.id.msg_tv)), message.toString(), linkListener);
		}else{
			((TextView)contentView.findViewById(R.id.msg_tv)).setText(message);
		}
		((TextView)contentView.findViewById(R.id.msg_tv)).setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	/**
	 * Positions 0, 1 and 2 each hide both separators; any other value hides nothing.
	 */
	private void hideSeparators(int position){
		if(position==0){
			contentView.findViewById(R.id.btn_separator_border_1).setVisibility(View.GONE);
			contentView.findViewById(R.id.btn_separator_border_2).setVisibility(View.GONE);
		}else if(position==1){
			contentView.findViewById(R.id.btn_separator_border_1).setVisibility(View.GONE);
			contentView.findViewById(R.id.btn_separator_border_2).setVisibility(View.GONE);
		}else if(position==2){
			contentView.findViewById(R.id.btn_separator_border_1).setVisibility(View.GONE);
			contentView.findViewById(R.id.btn_separator_border_2).setVisibility(View.GONE);
		}
	}

	private void setOkButtonVisible(boolean visible) {
		if (visible) {
		    TextView v = (TextView)contentView.findViewById(R.id.ok_btn);
		    v.setText(okText);
		    // The dialog is dismissed before the listener runs, so DialogState.showing is already
		    // false inside okListener.
		    v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (okListener != null) {
						okListener.onClick();
					}
				}
			});
		    v.setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.ok_btn).setVisibility(View.GONE);
		}
	}

	private void setNeutralButtonVisible(boolean visible) {
		if (visible) {
		    TextView v = (TextView)contentView.findViewById(R.id.neutral_btn);
		    v.setText(neutralText);
		    // This branch sets text and click handling but leaves the button's visibility as it
		    // is.
		    v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (neutralListener != null) {
						neutralListener.onClick();
					}
				}
			});
		} else {
			contentView.findViewById(R.id.neutral_btn).setVisibility(View.GONE);
		}
	}

	private void setCancelButtonVisible(boolean visible) {
		if (visible) {
		    TextView v = (TextView)contentView.findViewById(R.id.cancel_btn);
		    v.setText(cancelText);
		    v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (dialog != null) {
						dialog.dismiss();
					}
					if (cancelListener != null) {
						cancelListener.onClick();
					}
				}
			});
		    v.setVisibility(View.VISIBLE);
		} else {
			contentView.findViewById(R.id.cancel_btn).setVisibility(View.GONE);
		}
		// The cancel listener also fires for the back key, touch outside and this class's
		// dismiss(), because these all go through cancel(). A cancel-button tap uses dismiss()
		// instead, so cancelListener runs once for it, not twice.
		if (canceledOnTouchOutside && cancelListenerEnabled) {
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					if (cancelListener != null) {
						cancelListener.onClick();
					}
				}
			});
		}
	}
	
	public static interface OnButtonClickListener{
	    void onClick();
	}

	private static void setLinkedMessage(TextView view, String message, final OnLinkClickListener listener) {
		// Html.fromHtml turns anchors into URLSpans. LinkMovementMethod is needed for
		// ClickableSpans to receive taps.
		view.setText(Html.fromHtml(message));
		view.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = view.getText();
		if (text instanceof Spannable) {
			URLSpan[] urls;
			int end = text.length();
			Spannable s = (Spannable) view.getText();
			urls = s.getSpans(0, end, URLSpan.class);
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Clearing all spans removes the URLSpans, and with them any bold or other HTML
			// styling, before each link range is re-added as a LinkSpan.
			style.clearSpans();
			for (URLSpan span : urls) {
				LinkSpan linkSpan = new LinkSpan(span.getURL(), listener);
				// For "<a href='x'>here</a>" the visible text is "here", and a LinkSpan over 0 to
				// 4 reports "x". Exclusive-inclusive means text typed at a link's end would extend
				// it.
				style.setSpan(linkSpan, s.getSpanStart(span), s.getSpanEnd(span), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			}
			view.setText(style);
		}
	}
	
	/**
	 * Uses cancel() rather than dismiss(), so the registered cancel listener and the dismiss
	 * listener both run.
	 */
	public void dismiss(){
		if(dialog!=null){
			dialog.cancel();
		}
	}

	/**
	 * Replaces the default URLSpan behaviour so that a tapped link reports its URL to the listener
	 * instead of opening it; taps are ignored when the listener is null.
	 */
	private static class LinkSpan extends ClickableSpan {

		private String url;
		private OnLinkClickListener listener;

		LinkSpan(String url, OnLinkClickListener listener) {
			this.url = url;
			this.listener = listener;
		}

		@Override
		public void onClick(View widget) {
			if(listener != null){
				listener.onLinkClick(url);
			}
		}
	}

}
