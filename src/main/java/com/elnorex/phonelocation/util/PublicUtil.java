package com.elnorex.phonelocation.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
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
     * The <meta-data> value under <application> as a string, or "" when the key is missing. A
     * value that is a string resource id is resolved to its text.
     */
    public static String metadata(String key) {
        Context context = MyApplication.getInstance();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || !metaData.containsKey(key)) {
                return "";
            }
            Object value = metaData.get(key);
            if (value == null) {
                return "";
            }
            if (value instanceof Integer) {
                String text = stringResource(context, (Integer) value);
                if (text != null) {
                    return text;
                }
            }
            return String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    private static String stringResource(Context context, int id) {
        if ((id >>> 24) == 0) {
            return null;
        }
        try {
            if ("string".equals(context.getResources().getResourceTypeName(id))) {
                return context.getString(id);
            }
        } catch (RuntimeException ignored) {
            // Not a resource id: the number itself is the value.
        }
        return null;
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
