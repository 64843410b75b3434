/*
 * Builds ACTION_SEND intents and sends both kinds through startChooser, which adds
 * FLAG_ACTIVITY_NEW_TASK for non-activity contexts and turns launch failures into toasts. The link
 * comes from the login config under app_download_url. The APK is copied into cache/share and
 * exposed as a content Uri.
 */
package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.elnorex.phonelocation.net.net.CacheUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Shares the app through the system chooser: either the configured download link or the
 * installed APK file itself.
 */
public class ShareFileUtils {

    private static final String CHOOSER_TITLE = "分享到";

    public static void shareDownloadUrl(Context context) {
        // A missing key gives "", and the shared text then ends right after the label.
        String url = CacheUtils.getLoginData().getConfig("app_download_url", "");
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, PublicUtil.getAppName());
        intent.putExtra(Intent.EXTRA_TEXT, PublicUtil.getAppName() + " 下载地址：" + url);
        startChooser(context, intent);
    }

    /**
     * Shares the APK the app was installed from (ApplicationInfo.sourceDir): a copy in the cache,
     * handed out through the FileProvider, as Android 7+ refuses file Uris.
     */
    public static void shareApkFile(Context context) {
        String sourceDir = context.getApplicationInfo().sourceDir;
        if (TextUtils.isEmpty(sourceDir)) {
            T.showShort(context, "未找到安装包");
            return;
        }
        // The file is named after the app label. Each share overwrites the same file, because
        // FileOutputStream truncates it.
        File apk = new File(context.getCacheDir(), "share/" + PublicUtil.getAppName() + ".apk");
        Uri uri;
        try {
            // The result is ignored: if the folder cannot be made, opening the output stream
            // throws and the catch below shows the toast.
            apk.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(sourceDir); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1. Try-with-resources closes both
                // streams even when a write fails.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException, which the catch below handles.
            uri = FileProvider.getUriForFile(context,
                    context.getPackageName() + ".fileprovider", apk);
        } catch (Exception e) {
            T.showShort(context, "未找到安装包");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("application/vnd.android.package-archive");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Lets the receiving app read the content Uri without holding a permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(context, intent);
    }

    private static void startChooser(Context context, Intent intent) {
        Intent chooser = Intent.createChooser(intent, CHOOSER_TITLE);
        // Starting an activity from a non-activity context without a new-task flag throws, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            T.showShort(context, "没有可用的分享应用");
        } catch (RuntimeException e) {
            // e.g. FileUriExposedException where strict mode forbids file Uris.
            T.showShort(context, "分享失败");
        }
    }
}
