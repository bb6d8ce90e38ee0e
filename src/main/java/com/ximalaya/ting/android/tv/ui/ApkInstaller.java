/*
 * Opens the system installer for an APK by sending an ACTION_VIEW intent with a file Uri and the
 * MIME type that MimeTypeMap gives for the "apk" extension.
 */
package com.ximalaya.ting.android.tv.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * <b>
 * Description: 安装apk 逻辑
 * <b/><br/>
 */

public class ApkInstaller {

    public static void installApk(Context context, String filePath) {
        // The caller passes the path without its extension. For example, "/cache/abc" becomes
        // "/cache/abc.apk".
        File file = new File(filePath + ".apk");
        if (file == null) {
            return;
        }

        String name = file.getName().toUpperCase();
        if(TextUtils.isEmpty(name) || ! name.endsWith(".APK"))
            return;

        Uri uri = Uri.fromFile(file);
        String url = uri.toString();
        String ext = MimeTypeMap.getFileExtensionFromUrl(url);
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String type = mimeTypeMap.getMimeTypeFromExtension(ext);

        // If the platform has no MIME type for the extension, the method returns without starting
        // anything.
        if(TextUtils.isEmpty(type))
            return;

        Intent intent = new Intent(Intent.ACTION_VIEW);

        intent.setDataAndType(uri,type);
        // NEW_TASK is needed because the context may not be an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
