/*
 * Checks the server for a newer app version and, when one exists, starts an APK download through
 * DownloadService. checkUpdate reads pack_id and an optional channel from the manifest meta-data
 * and asks for update info. It compares the returned version code with the installed one and tells
 * the UpdateListeners the result. Whether to download again depends on a model and file path saved
 * in shared preferences. onStatusDetail writes those once a download reports a path. The
 * constructor binds DownloadServiceConnector and registers this object with it, which is how those
 * status details arrive.
 */
package com.ximalaya.ting.android.tv.service;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ximalaya.ting.android.framework.cdn.StatusListener;
import com.ximalaya.ting.android.framework.service.DownloadService;
import com.ximalaya.ting.android.framework.util.CacheFileUtil;
import com.ximalaya.ting.android.framework.util.PackageInfoUtil;
import com.ximalaya.ting.android.opensdk.image.SharedPrefsHelper;
import com.ximalaya.ting.android.opensdk.model.app.AppModel;
import com.ximalaya.ting.android.opensdk.request.ResultCallback;
import com.ximalaya.ting.android.opensdk.request.XimalayaApi;
import com.ximalaya.ting.android.player.MD5;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * <b>
 * Description: 检测升级
 * <b/><br/>
 */
public class UpdateChecker implements StatusListener{
    /**
     * The first Context passed to getInstance is kept for the singleton's whole life. Contexts
     * passed in later calls are ignored.
     */
    private static UpdateChecker instance = null;
    private Context context;
    /**
     * This is set from the latest server response. startDownload reads it for the URL, and
     * onStatusDetail saves it as the downloaded model.
     */
    private AppModel latestAppModel;
    /**
     * This is rebuilt from the "update_apk_info" JSON. It describes the version whose download
     * path was last recorded.
     */
    private AppModel cachedAppModel;
    /**
     * Copy-on-write iteration lets a listener remove itself during one of the notification loops
     * below.
     */
    private List<UpdateListener> listeners = new CopyOnWriteArrayList<>();
    public UpdateChecker(Context context) {
        this.context = context;
        DownloadServiceConnector.getInstance().bind(context);
        // Binding is asynchronous, so this registration is normally queued and only reaches the
        // service once the connection is made.
        DownloadServiceConnector.getInstance().addListener(this);
    }
    
    
    public static UpdateChecker getInstance(Context context) {
        if (instance == null) {
            synchronized (UpdateChecker.class) {
                if (instance == null) {
                    instance = new UpdateChecker(context);
                }
            }
        }
        return instance;
    }
    
    public void addListener(UpdateListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }
    
    public void removeListener(UpdateListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    
    public void checkUpdate(final boolean autoInstall) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
            Bundle metaData = ai.metaData;
            // The channel is sent only when it is non-empty. pack_id is put in even if the
            // meta-data lacks it.
            String umengChannel = metaData.getString("UMENG_CHANNEL");
            String packId = metaData.getString("pack_id");
            HashMap<String, String> params = new HashMap<>();
            params.put("pack_id", packId);
            if (!TextUtils.isEmpty(umengChannel)) {
                params.put("channel", umengChannel);
            }
            XimalayaApi.getAppUpdateInfo(params, new ResultCallback<AppModel>() {
                @Override
                public void onSuccess(AppModel appModel) {
                    onAppModelLoaded(appModel);
                }

                // Request errors are ignored, so the listeners get no callback in that case.
                @Override
                public void onError(int code, String message) {

                }

                public void onAppModelLoaded(AppModel appModel) {
                    if (appModel != null) {
                        Gson gson = new Gson();
                        latestAppModel = appModel;
                        // The saved model is read again on every successful response, so a
                        // download recorded since the last check is taken into account.
                        String apkInfo = SharedPrefsHelper.getInstance(context).getString("update_apk_info");
                        if (!TextUtils.isEmpty(apkInfo)) {
                            Type type = new TypeToken<AppModel>() {
                            }.getType();
                            cachedAppModel = gson.fromJson(apkInfo, type);
                        }
                        String updatePath = SharedPrefsHelper.getInstance(context).getString("update_path");
                        // Example with installed version 10 and server version 12. Listeners get
                        // onUpdateChecked(true). If nothing is cached or the cached version is 11,
                        // a download starts. If the cached version is 12 but the APK at the saved
                        // path is missing, the download starts again. If the cached version is 12
                        // and the file is present (or no path was saved), a download with
                        // auto-install starts only when autoInstall is true; otherwise nothing
                        // more happens.
                        if (PackageInfoUtil.getVersionCode(context) < appModel.getVersionCode()) {
                            for (UpdateListener listener : listeners) {
                                listener.onUpdateChecked(true);
                            }
                            // 比较是否 已经下载过
                            if (cachedAppModel == null || cachedAppModel.getVersionCode() < appModel.getVersionCode()) {
                                startDownload(false);
                                for (UpdateListener listener : listeners) {
                                    // onUpdateReady fires right after the service is started. It
                                    // means a download was requested, not that it has finished.
                                    listener.onUpdateReady();
                                }
                            } else if (!TextUtils.isEmpty(updatePath) && !CacheFileUtil.hasApk(updatePath)) {
                                startDownload(false);
                                for (UpdateListener listener : listeners) {
                                    listener.onUpdateReady();
                                }
                            } else if (autoInstall) {
                                // to install
                                startDownload(true);
                                for (UpdateListener listener : listeners) {
                                    listener.onUpdateReady();
                                }
                            }

                        } else {
                            // An equal or lower server version reports that no update is needed.
                            for (UpdateListener listener : listeners) {
                                listener.onUpdateChecked(false);
                            }
                        }
                    }
                }
            });
        } catch (PackageManager.NameNotFoundException e) {
        }

    }
    
    /**
     * latestAppModel must already be set. onAppModelLoaded assigns it before any call here.
     */
    private void startDownload(boolean isAutoInstall) {
        Intent intent = new Intent(context, DownloadService.class);
        // The file name is the MD5 of the download URL, so the same URL always maps to the same
        // file.
        intent.putExtra("file_name", MD5.md5(latestAppModel.getDownloadUrl()));
        intent.putExtra("download_url", latestAppModel.getDownloadUrl());
        intent.putExtra("isAutoNotifyInstall", isAutoInstall);
        context.startService(intent);
    }

    @Override
    public void onStatus(String s) {

    }

    @Override
    public void onWarning(String s) {

    }

    @Override
    public void onDone() {

    }

    @Override
    public void onFailure(String s) {

    }

    @Override
    public void onError(String s) {

    }

    /**
     * The status argument is ignored. Any report that carries a non-null path records that path,
     * together with the current latestAppModel as JSON, which the next checkUpdate reads as the
     * cached model.
     */
    @Override
    public void onStatusDetail(String status, String path) {
        if (path != null) {
            SharedPrefsHelper.getInstance(context).saveString("update_path", path);
            if (latestAppModel != null) {
                Gson gson = new Gson();
                String strModel = gson.toJson(latestAppModel);
                SharedPrefsHelper.getInstance(context).saveString("update_apk_info", strModel);
            }
        }
    }

    /**
     * onUpdateChecked is called once per successful response. onUpdateReady is called only after a
     * download has been requested.
     */
    public interface UpdateListener {
        void onUpdateChecked(boolean needUpdate);
        void onUpdateReady();
    }
}
