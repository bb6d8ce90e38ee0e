/*
 * Hosts the home screen and the app's exit path. onCreate sets a MainFragment as content, syncs
 * cloud play history, offers an update package already stored on disk, asks UpdateChecker for an
 * update check and registers a HomeKeyReceiver for the close-system-dialogs broadcast. Content
 * resume and pause go to the top fragment of fragmentHolder when it has one; otherwise the home
 * fragment tree is shown or hidden. Back press opens a confirmation dialog, and confirming
 * releases application resources, finishes every activity in ActivityStack and then this one.
 */
package com.ximalaya.ting.android.tv.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.framework.fragment.FragmentStackFragment;
import com.ximalaya.ting.android.framework.util.CacheFileUtil;
import com.ximalaya.ting.android.framework.util.FragmentVisibility;
import com.ximalaya.ting.android.framework.view.dialog.MessageDialogBuilder;
import com.ximalaya.ting.android.opensdk.history.CloudHistoryManager;
import com.ximalaya.ting.android.opensdk.image.NetworkTypeUtils;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.app.AppModel;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.TingTvApplication;
import com.ximalaya.ting.android.tv.activity.base.BaseActivity;
import com.ximalaya.ting.android.tv.home.MainFragment;
import com.ximalaya.ting.android.tv.service.ActivityStack;
import com.ximalaya.ting.android.tv.service.UpdateChecker;
import com.ximalaya.ting.android.tv.ui.ApkInstaller;
import com.ximalaya.ting.android.tv.ui.HomeKeyReceiver;
import com.ximalaya.ting.android.tv.ui.ViewFactory;

import java.lang.reflect.Type;

public class MainActivity extends BaseActivity
{
    /**
     * Its top fragment, when there is one, takes the content resume and pause calls in place of
     * the home fragment.
     */
    private FragmentStackFragment fragmentHolder;
    /**
     * Content fragment; it is shown or hidden recursively only while fragmentHolder has no top
     * fragment.
     */
    private MainFragment homeFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Must run first, because onContentResume and onContentPause read fragmentHolder and
        // homeFragment without a null check.
        initFragments();
        CloudHistoryManager.getInstance(getApplicationContext()).syncHistories(true);
        // The stored-package check runs before UpdateChecker, so a package downloaded earlier is
        // offered right away.
        checkUpdate();
        UpdateChecker.getInstance(getApplication().getApplicationContext()).checkUpdate(false);
        HomeKeyReceiver homekey = new HomeKeyReceiver();
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        // Registered on the application context, so the registration is tied to the application
        // and not to this activity.
        getApplication().getApplicationContext().registerReceiver(homekey, intentFilter);
        
    }

    /**
     * Offers an update package that is already on disk. On mobile networks nothing is shown, and
     * the dialog appears only when its update info is stored, the stored path is non-empty and
     * CacheFileUtil.hasApk accepts it.
     */
    private void checkUpdate() {
        // On a mobile network no dialog is shown, even for a package that is already downloaded.
        if ( NetworkTypeUtils.isMobileNetwork(this) ) {
            return;
        }
        String modelJson = SharedPrefsHelper.getInstance(this)
                .getString("update_apk_info");

        AppModel appModel = null;

        // When no info is stored, appModel stays null and the check below fails, so nothing is
        // shown.
        if (!TextUtils.isEmpty(modelJson)) {
            Type type = new TypeToken<AppModel>() {
            }.getType();

            // The TypeToken supplies the AppModel type that Gson uses to build the object from the
            // stored JSON.
            appModel = new Gson().fromJson(modelJson, type);

            // A JSON text that parses to null ends the check here.
            if (appModel == null) {
                return;
            }
        }

        final String apkPath = SharedPrefsHelper.getInstance(this)
                .getString("update_path");

        // Info, a non-empty path and an existing package are all needed.
        if (appModel != null && !TextUtils.isEmpty(apkPath) && CacheFileUtil.hasApk(apkPath)) {
            ViewFactory.createMessageDialog(this)
                    .setWidth((int) getResources().getDimension(R.dimen.dialog_update_height))
                    .setTitle("发现新版本")
                    .setMessage(appModel.getReleaseInfo())
                    .setCancelButton("暂不更新", new MessageDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Only a toast is shown and nothing stored is cleared, so the same
                            // offer appears on the next onCreate.
                            Toast.makeText(MainActivity.this, "暂不更新", Toast.LENGTH_SHORT).show();
                        }
                    })
                    .setOkButton("安装更新", new MessageDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            // apkPath is final so this listener can capture it.
                            ApkInstaller.installApk(MainActivity.this, apkPath);
                        }
                    })
                    .setMessageTextSize(getResources().getDimension(R.dimen.dialog_content_text_size))
                    .setButtonTextSize(getResources().getDimension(R.dimen.dialog_btn_text_size))
                    .setButtonLayoutHeight(getResources().getDimension(R.dimen.dialog_btn_layout_height))
                    .setTitleTextSize(getResources().getDimension(R.dimen.dialog_btn_text_size))
                    .setMessageLayoutSize(
                            (int) getResources().getDimension(R.dimen.dialog_update_height),
                            (int) getResources().getDimension(R.dimen.dialog_update_width)).show();
        }
    }

    public void initFragments() {
        fragmentHolder = new FragmentStackFragment();
        homeFragment = new MainFragment();

        setContentFragment(homeFragment);
    }

    @Override
    public void onContentResume() {
        super.onContentResume();

        // An open pushed fragment gets the callback directly, and the home fragment's visibility
        // is left unchanged.
        if (fragmentHolder.getTopFragment() != null) {
            fragmentHolder.getTopFragment().onResume();
        } else {
            FragmentVisibility.setHiddenRecursive(homeFragment, false);
        }
    }

    @Override
    public void onContentPause() {
        super.onContentPause();

        if (fragmentHolder.getTopFragment() != null) {
            fragmentHolder.getTopFragment().onPause();
        } else {
            FragmentVisibility.setHiddenRecursive(homeFragment, true);
        }
    }

    @Override
    public void onBackPressed() {
        // No dialog once the activity is finishing; super is never called, so back alone never
        // closes the home screen.
        if(!isFinishing()) {
            ViewFactory.createMessageDialog(this)
                    .setWidth((int)getResources().getDimension(R.dimen.dialog_history_width))
                    .hideTitle()
                    .setTitle("")
                    .setMessage("确认退出吗？")
                    .setCancelText("取消")
                    .setOkButton("确认", new MessageDialogBuilder.OnButtonClickListener() {
                        @Override
                        public void onClick() {
                            // Exits only from the dialog's OK button; cancel just closes the
                            // dialog.
                            exitApp();
                        }
                    })
                    .setContentBackground(R.drawable.bg_alert_dialog)
                    .setButtonLayoutBackground(R.drawable.bg_dialog_left_button)
                    .setMessageTextSize(getResources().getDimension(R.dimen.dialog_content_text_size))
                    .setButtonTextSize(getResources().getDimension(R.dimen.dialog_btn_text_size))
                    .setButtonLayoutHeight(getResources().getDimension(R.dimen.dialog_btn_layout_height))
                    .setMessageLayoutSize(
                            (int) getResources().getDimension(R.dimen.dialog_history_width),
                            (int) getResources().getDimension(R.dimen.dialog_history_height))
                    .show();
        }
    }
    
    public void releaseApp() {
        ((TingTvApplication)getApplication()).releaseResources();
    }

    /**
     * Resources are released before the activities are finished.
     */
    public void exitApp() {
        releaseApp();
        ActivityStack.finishAll();
        finish();
    }
}
