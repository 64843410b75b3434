package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.elnorex.phonelocation.MyApplication;

/**
 * App-wide facts (name, version, package info, manifest meta-data) and the soft keyboard.
 */
public class PublicUtil {

    public static String getAppName() {
        Context context = MyApplication.getInstance();
        CharSequence label = context.getPackageManager().getApplicationLabel(context.getApplicationInfo());
        return label == null ? "" : label.toString();
    }

    public static String getVersionName() {
        String versionName = getAppInfo().versionName;
        return versionName == null ? "" : versionName;
    }

    /**
     * Never null: when the package manager does not know the package, a PackageInfo holding only
     * the application info is returned, so callers can read applicationInfo.icon.
     */
    public static PackageInfo getAppInfo() {
        Context context = MyApplication.getInstance();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            PackageInfo info = new PackageInfo();
            info.packageName = context.getPackageName();
            info.applicationInfo = context.getApplicationInfo();
            return info;
        }
    }

    /**
     * The <meta-data> value under <application> as a string, or "" when the key is missing.
     */
    public static String metadata(String key) {
        Context context = MyApplication.getInstance();
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static void closeKeyboard(View view, Activity activity) {
        if (view == null) {
            return;
        }
        Context context = activity != null ? activity : view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
