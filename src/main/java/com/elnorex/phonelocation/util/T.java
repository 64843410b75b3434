/*
 * Every call ends in the three-argument show, which swaps a null context for the application
 * instance and a null message for an empty string. showShort and the two-argument show are
 * identical short-duration calls.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elnorex.phonelocation.MyApplication;

/**
 * Toasts. A call from a worker thread is posted to the main thread.
 */
public class T {

    public static void showShort(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, String message, int duration) {
        final Context ctx = context != null ? context : MyApplication.getInstance();
        final String text = message == null ? "" : message;
        // Toast creation needs a Looper on the calling thread, so off the main thread the toast is
        // posted to the main looper instead.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(ctx, text, duration).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(ctx, text, duration).show());
        }
    }
}
