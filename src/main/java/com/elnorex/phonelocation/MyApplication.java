package com.elnorex.phonelocation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.elnorex.phonelocation.jpush.PhoneLocationJpushManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the app context for the util classes and the list of open activities.
 */
public class MyApplication extends Application {
    private static MyApplication instance;
    private static final List<Activity> activities = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        activities.clear();
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes every open activity. A copy is walked, because finishing removes entries.
     */
    public static void exitApp() {
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * Runs once the user is logged in (or the login was tried): registers push with the alias.
     */
    public static void initData(Context context) {
        PhoneLocationJpushManager.registerJpushManager(context);
    }
}
