/*
 * Drives a TV settings page with four focusable rows: clear cache, check for update, download the
 * phone app, and about. Clicks clear the cache with a spinning icon, run an update check, install
 * a downloaded APK, or open DownloadTelActivity with a page extra of 1 or 2. Update progress
 * arrives two ways. UpdateChecker's listener is added in onResume and removed in onPause, and the
 * download service's StatusListener callbacks are added in initData and removed in onDestroy.
 * updateReady and apkPath, set by onStatusDetail, decide whether an update click checks again or
 * installs. Focus changes scale rows to 110% and back.
 */
package com.ximalaya.ting.android.tv.settings;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ximalaya.ting.android.framework.cdn.StatusListener;
import com.ximalaya.ting.android.framework.fragment.StatefulFragment;
import com.ximalaya.ting.android.framework.util.CacheFileUtil;
import com.ximalaya.ting.android.framework.util.DisplayUtil;
import com.ximalaya.ting.android.framework.util.FileSizeFormatter;
import com.ximalaya.ting.android.opensdk.callback.DoneCallback;
import com.ximalaya.ting.android.opensdk.image.NetworkTypeUtils;
import com.ximalaya.ting.android.tv.R;
import com.ximalaya.ting.android.tv.activity.search.SearchActivity;
import com.ximalaya.ting.android.tv.activity.set.DownloadTelActivity;
import com.ximalaya.ting.android.tv.activity.set.SettingActivity;
import com.ximalaya.ting.android.tv.adapter.FragmentTabAdapter;
import com.ximalaya.ting.android.tv.fragment.base.BaseTvFragment;
import com.ximalaya.ting.android.tv.history.PlayBarFragment;
import com.ximalaya.ting.android.tv.service.DownloadServiceConnector;
import com.ximalaya.ting.android.tv.service.UpdateChecker;
import com.ximalaya.ting.android.tv.ui.ApkInstaller;

public class SettingFragment extends BaseTvFragment implements View.OnFocusChangeListener, StatusListener {

    public static SettingFragment newInstance() {
        SettingFragment fragment = new SettingFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);

        return fragment;
    }

    public PlayBarFragment playBar;
    public RelativeLayout clearLayout;
    public RelativeLayout updateLayout;
    public RelativeLayout phoneLayout;
    public RelativeLayout aboutLayout;

    private AnimatorSet focusAnimator;
    private ImageView clearIcon;
    private ImageView updateIcon;
    private ImageView phoneIcon;
    private ImageView aboutIcon;
    private TextView clearInfo;
    private TextView updateInfo;
    private RelativeLayout playBarLayout;

    private int screenWidth;
    private int screenHeight;
    public RelativeLayout searchLayout;
    private ImageView searchIcon;

    private long cacheSize;

    private ObjectAnimator clearAnimator;
    private ObjectAnimator updateAnimator;

    @Override
    protected void initData(Bundle bundle) {
        super.initData(bundle);

        //分辨率
        screenWidth = DisplayUtil.getScreenWidth(appContext);
        screenHeight = DisplayUtil.getScreenHeight(appContext);

        //顶部fragment
        playBar = PlayBarFragment.newInstance();
        // Page index 2 from the play bar sends focus to the clear-cache row. clearLayout is read
        // when the listener fires, not when it is created.
        playBar.setSlideListener(new FragmentTabAdapter.PageSelectListener() {
            @Override
            public void onPageSelected(int index) {
                switch (index) {
                    case 2: {
                        clearLayout.requestFocus();
                        break;
                    }
                }
            }
        });
        ((SettingActivity) getActivity()).addFragment(R.id.rl_play_bar, playBar);

        clearLayout = (RelativeLayout) findView(R.id.rl_clear);
        clearLayout.setOnClickListener(this);

        updateLayout = (RelativeLayout) findView(R.id.rl_update);
        // On a mobile data connection the update row is hidden with GONE, so no update check or
        // install can be started from this page.
        if (NetworkTypeUtils.isMobileNetwork(appContext)) {
            updateLayout.setVisibility(View.GONE);
        }

        phoneLayout = (RelativeLayout) findView(R.id.rl_phone);
        phoneLayout.setOnClickListener(this);

        aboutLayout = (RelativeLayout) findView(R.id.rl_about);

        clearLayout.setOnFocusChangeListener(this);
        updateLayout.setOnFocusChangeListener(this);
        updateLayout.setOnClickListener(this);
        phoneLayout.setOnFocusChangeListener(this);
        aboutLayout.setOnFocusChangeListener(this);
        aboutLayout.setOnClickListener(this);

        clearIcon = (ImageView) findView(R.id.iv_clear);
        updateIcon = (ImageView) findView(R.id.iv_update);
        phoneIcon = (ImageView) findView(R.id.iv_phone);
        aboutIcon = (ImageView) findView(R.id.iv_about);
        clearInfo = (TextView) findView(R.id.tv_clear_info);
        updateInfo = (TextView) findView(R.id.tv_update_info);

        // Both icons spin full 0–360° turns. configureRotation sets 300 ms per turn for the clear
        // icon and 1000 ms for the update icon.
        clearAnimator = ObjectAnimator.ofFloat(clearIcon, "rotation", 0f, 360f);
        updateAnimator = ObjectAnimator.ofFloat(updateIcon, "rotation", 0f, 360f);
        configureRotation(clearIcon, clearAnimator, 300);
        configureRotation(updateIcon, updateAnimator, 1000);
        // Binding and adding this fragment as a listener routes download progress into the
        // StatusListener methods below. onDestroy removes the listener.
        DownloadServiceConnector.getInstance().bind(appContext);
        DownloadServiceConnector.getInstance().addListener(this);


        //搜索：对应分辨率改变大小
        searchLayout = (RelativeLayout) findView(R.id.search);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchLayout.getLayoutParams();
        // The search box uses the same screen percentages as the download page: 3.1% of width on
        // the left and 5.6% of height on top.
        layoutParams.setMargins((int) (screenWidth * 3.1 / 100), (int) (5.6 * screenHeight / 100), 0, 0);
        searchLayout.setLayoutParams(layoutParams);
        searchLayout.setOnClickListener(this);
        searchIcon = (ImageView) findView(R.id.iv_search);
        RelativeLayout.LayoutParams searchIconPara = (RelativeLayout.LayoutParams) searchIcon.getLayoutParams();
        searchIconPara.width = (int) (screenWidth * 3.1 / 100);
        searchIconPara.height = (int) (screenWidth * 3.1 / 100);

        //顶部栏
        playBarLayout = (RelativeLayout) findView(R.id.rl_play_bar);
        // The play-bar strip is 12% of screen height, for example 129 px on a 1080 px screen.
        playBarLayout.getLayoutParams().height = screenHeight * 12 / 100;
    }

    /**
     * Receives the result of checkUpdate. With no update, the latest-version text and stopping the
     * spinner wait 2500 ms, so the spinner shows briefly even on a fast answer. With an update,
     * only the text changes and the spinner keeps turning until onError, onStatusDetail or onPause
     * cancels it.
     */
    UpdateChecker.UpdateListener updateListener = new UpdateChecker.UpdateListener() {
        @Override
        public void onUpdateChecked(boolean needUpdate) {
            if (!needUpdate) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateInfo.setText("当前版本为最新版本");
                        if (updateAnimator != null) {
                            updateAnimator.cancel();
                        }
                    }
                }, 2500);
            } else {
                updateInfo.setText("检查到新版本");
            }
        }

        @Override
        public void onUpdateReady() {
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                startActivity(new Intent(getActivity(), SearchActivity.class));
                break;
            case R.id.rl_clear:
                clearCache();
                break;
            case R.id.rl_update:
                // A new check runs unless a download has finished with a known path. Once
                // onStatusDetail has set both updateReady and apkPath, the click installs that APK
                // instead. checkUpdate(true) and the spinner start together.
                if (!updateReady || apkPath == null) {
                    updateInfo.setText("正在检查更新");
                    UpdateChecker.getInstance(appContext).checkUpdate(true);
                    updateAnimator.start();
                } else {
                    ApkInstaller.installApk(appContext, apkPath);
                }
                break;
            case R.id.rl_phone: {
                Intent intent = new Intent(getActivity(), DownloadTelActivity.class);
                // Extra 1 opens the phone-download layout of DownloadTelActivity, and extra 2
                // below opens the about layout.
                intent.putExtra("page", 1);
                getActivity().startActivity(intent);
                break;
            }

            case R.id.rl_about: {
                Intent intent = new Intent(getActivity(), DownloadTelActivity.class);
                intent.putExtra("page", 2);
                getActivity().startActivity(intent);
                break;
            }

        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus enlarges the row and losing it shrinks it back, so only one row appears
        // raised at a time.
        if (hasFocus) {
            focusEnlarge(v);
        } else {
            focusReset(v);
        }
    }

    /**
     * Sets the rotation to be linear and to repeat Integer.MAX_VALUE times, so it turns until
     * cancel() is called. If the view is null, the animator keeps its defaults.
     */
    private void configureRotation(View rotationView, ObjectAnimator objectAnimator, int duration) {
        if (rotationView != null) {
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatCount(Integer.MAX_VALUE);
        }
    }

    private void focusEnlarge(View v) {
        if (v != null) {
            // bringToFront draws the growing row above its neighbours, so the 10% enlargement
            // overlaps them instead of being covered.
            v.bringToFront();

            // Each focus gain replaces focusAnimator with a new set, and focusReset only cancels
            // whichever set is current.
            focusAnimator = new AnimatorSet();
            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", 1f, 1.1f);
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", 1f, 1.1f);
            focusAnimator.setDuration(100);
            focusAnimator.play(scaleY).with(scaleX);
            focusAnimator.start();
        }
    }

    private void focusReset(View v) {
        // Reset does nothing until some row has been enlarged once. It cancels a grow that is
        // still running, then animates ScaleX and ScaleY from their current values back to 1 over
        // 100 ms, so a half-grown row shrinks smoothly.
        if (focusAnimator != null) {
            if (focusAnimator.isRunning()) {
                focusAnimator.cancel();
            }

            ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "ScaleY", 1f);
            scaleY.setDuration(100);
            scaleY.start();
            ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "ScaleX", 1f);
            scaleX.setDuration(100);
            scaleX.start();
        }
    }

    @Override
    protected void loadData() {
        setViewState(StatefulFragment.ViewState.OK);
        // The cache size is loaded after the view is marked OK, so the label fills in once the
        // background task returns.
        loadCacheSize();
    }

    @Override
    public void onStatus(String status) {

    }

    @Override
    public void onWarning(String status) {
        // The download service reports this while a new version is downloading; only the label
        // text changes.
        updateInfo.setText("正在下载新版本");
    }

    @Override
    public void onFailure(String status) {

    }

    @Override
    public void onError(String status) {
        // A failed download stops the update spinner. updateReady stays false, so the next click
        // checks again.
        updateInfo.setText("下载失败");
        updateAnimator.cancel();
    }

    /**
     * updateReady and apkPath are set only by onStatusDetail and never cleared in this class. Once
     * both are set, every later update click installs instead of checking.
     */
    private boolean updateReady = false;
    private String apkPath;

    @Override
    public void onStatusDetail(String status, String path) {
        // A finished download records the APK path, stops the spinner, and switches the update row
        // from checking to installing.
        updateInfo.setText("下载完成点击安装");
        updateInfo.setTag("1");
        updateReady = true;
        updateAnimator.cancel();
        apkPath = path;
    }

    @Override
    public void onDone() {

    }

    private void loadCacheSize() {
        // The size is computed on a background thread, and onPostExecute runs on the main thread.
        // A negative result leaves both cacheSize and the label as they were.
        new AsyncTask<Void, Void, Long>() {
            @Override
            protected Long doInBackground(Void... params) {
                return CacheFileUtil.getTotalCacheSize();
            }

            @Override
            protected void onPostExecute(Long size) {
                if (size >= 0) {
                    cacheSize = size;
                    clearInfo.setText(FileSizeFormatter.formatSize((double) size.longValue()));
                }
            }
        }.execute();
    }

    private void clearCache() {
        // cacheSize is 0 both when the cache is empty and before loadCacheSize has returned,
        // because the field starts at 0. In either case a toast is shown and nothing is cleared.
        if (cacheSize == 0) {
            Toast.makeText(getActivity(), "暂无缓存", Toast.LENGTH_SHORT).show();
        } else {
            clearAnimator.start();
            clearInfo.setText("正在清除缓存");
            CacheFileUtil.clearCache(getActivity(), new DoneCallback() {
                @Override
                public void onDone() {
                    // After clearing completes, the label, spinner and cacheSize reset only after
                    // 5000 ms, so the icon spins for at least that long. cacheSize 0 then makes
                    // further clicks show the toast.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clearInfo.setText("0M");
                            if (clearAnimator != null) {
                                clearAnimator.cancel();
                            }
                            cacheSize = 0;
                        }
                    }, 5000);
                }
            });
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fra_setting;
    }

    /**
     * The UpdateChecker listener is added on every resume, since onPause removes it.
     */
    @Override
    public void onResume() {
        super.onResume();
        UpdateChecker.getInstance(appContext).addListener(updateListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page stops both spinners and removes the update listener, so results that
        // arrive while paused do not touch this page's views.
        clearAnimator.cancel();
        updateAnimator.cancel();
        UpdateChecker.getInstance(appContext).removeListener(updateListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the addListener call in initData, so the download service stops calling back
        // into this fragment's views.
        DownloadServiceConnector.getInstance().removeListener(this);
    }
}
