/*
 * A tip dialog that shows a title and a scrollable description from the dialog_album_check layout.
 * The setters return this, so calls can be chained before show(). show() focuses the description
 * and displays the dialog only when the context is an Activity that is not finishing. The window
 * is sized, dimmed and given the custom content after it is shown.
 */
package com.ximalaya.ting.android.tv.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ximalaya.ting.android.tv.R;

/**
 * <b>
 * Description: 提示弹层
 * <b/><br/>
 */
public class TipDialog {

    private Context context;
    private AlertDialog dialog;
    private View contentView;

    private TextView titleView;
    private TextView descView;

    public TipDialog(Context context) {
        this.context = context;
        // The Builder constructor that takes a theme exists only from Honeycomb on, so older
        // versions use the default theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            dialog = new AlertDialog.Builder(context, R.style.menuDialog).create();
        } else {
            dialog = new AlertDialog.Builder(context).create();
        }

        contentView = LayoutInflater.from(context.getApplicationContext()).inflate(R.layout.dialog_album_check, null);
        if (contentView != null) {
            titleView = (TextView) contentView.findViewById(R.id.tv_dialog_title);
            descView = (TextView) contentView.findViewById(R.id.tv_dialog_descriptor);
            // With ScrollingMovementMethod, the focused description scrolls in response to arrow
            // keys when the text is longer than the view.
            descView.setMovementMethod(ScrollingMovementMethod.getInstance());
        }
    }
    
    public void show() {
        if (descView != null) {
            // Focus is requested so key presses reach the scrolling description.
            descView.requestFocus();
        }
        showDialog();
    }
    
    public TipDialog setTitle(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
        return this;
    }
    
    public TipDialog setDescription(String description) {
        if (descView != null) {
            descView.setText(description);
        }
        return this;
    }

    private void showDialog() {
        // A dialog window needs a live Activity, so for any other context, or a finishing one,
        // nothing is shown.
        if (context instanceof Activity && !((Activity) context).isFinishing()) {
            dialog.show();
            // The window is configured after show(), because the AlertDialog only sets up its
            // window then. setContentView here replaces the standard AlertDialog layout with
            // contentView.
            Window window = dialog.getWindow();
            window.setGravity(Gravity.CENTER);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.height = (int) context.getResources().getDimension(R.dimen.dialog_album_des_width);
            lp.width = (int) context.getResources().getDimension(R.dimen.dialog_album_des_height);
            window.setAttributes(lp);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                // Dimming is added explicitly with amount 0.5, meaning half-opaque shading behind
                // the dialog.
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().setDimAmount(0.5f);
            }
            window.setContentView(contentView);
        }
    }

}
