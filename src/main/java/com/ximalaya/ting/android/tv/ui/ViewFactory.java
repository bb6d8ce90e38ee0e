/*
 * Factory whose single method returns a new MessageDialogBuilder for the given activity on each
 * call, with nothing cached or shared between calls.
 */
package com.ximalaya.ting.android.tv.ui;

import android.app.Activity;

import com.ximalaya.ting.android.framework.view.dialog.MessageDialogBuilder;

/**
 * <b>
 * Description: 创建view 工厂
 * <b/><br/>
 */
public class ViewFactory {
    public static MessageDialogBuilder createMessageDialog(Activity activity) {
        return new MessageDialogBuilder(activity);
    }
}
