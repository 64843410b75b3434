/*
 * Reads the GPS provider's on/off state from the system LocationManager. A missing LocationManager
 * counts as off, so the call returns false instead of throwing.
 */
package com.elnorex.phonelocation.util;

import android.content.Context;
import android.location.LocationManager;

public class AppPhoneMgr {

    /**
     * Whether the GPS location provider is switched on.
     */
    public static boolean isOpenGPS(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
