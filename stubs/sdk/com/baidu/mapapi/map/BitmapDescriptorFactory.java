// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptorFactory (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class BitmapDescriptorFactory {
    // Application context, recorded by the first MapView (the app never hands one over itself).
    private static Context appContext;

    private BitmapDescriptorFactory() {
    }

    static void setContext(Context context) {
        if (appContext == null && context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /** Decodes a bitmap resource of the app; the resource must exist and be a bitmap. */
    public static BitmapDescriptor fromResource(int resId) {
        if (appContext == null) {
            throw new IllegalStateException("no MapView has been created yet");
        }
        Bitmap bitmap = BitmapFactory.decodeResource(appContext.getResources(), resId);
        if (bitmap == null) {
            throw new IllegalArgumentException("not a bitmap resource: 0x" + Integer.toHexString(resId));
        }
        return new BitmapDescriptor(bitmap);
    }
}
