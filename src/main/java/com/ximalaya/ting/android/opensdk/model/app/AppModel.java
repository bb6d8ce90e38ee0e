/*
 * Response with a version code, name, download url and release notes; versionName is stored
 * without a getter, so only the code, url and notes can be read here.
 */
package com.ximalaya.ting.android.opensdk.model.app;

import com.ximalaya.ting.android.opensdk.request.EmptyResponse;

/**
 * The latest app version; kept by Gson under update_apk_info.
 */
public class AppModel extends EmptyResponse {
    private int versionCode;
    private String versionName;
    private String downloadUrl;
    private String releaseInfo;

    public int getVersionCode() {
        return versionCode;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getReleaseInfo() {
        return releaseInfo;
    }
}
