/*
 * Stores latitude and longitude as separate long entries, written with apply. The write reaches
 * disk in the background, and a read right after it in the same process already sees the new
 * value.
 */
package com.elnorex.phonelocation.interacter;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last known position (bd09ll), kept in SharedPreferences as the doubles' raw long bits.
 * 0 means nothing is stored.
 */
public class CacheInteracter {

    private static final String FILE_NAME = "location_cache";
    private static final String KEY_LATITUDE = "latitude";
    private static final String KEY_LONGITUDE = "longitude";

    private final SharedPreferences sp;

    public CacheInteracter(Context context) {
        Context app = context.getApplicationContext();
        // Prefers the application context, so the preferences are not tied to an activity; falls
        // back to the given context if there is none.
        sp = (app != null ? app : context).getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public double getLatitude() {
        return read(KEY_LATITUDE);
    }

    public void setLatitude(double latitude) {
        write(KEY_LATITUDE, latitude);
    }

    public double getLongitude() {
        return read(KEY_LONGITUDE);
    }

    public void setLongitude(double longitude) {
        write(KEY_LONGITUDE, longitude);
    }

    private double read(String key) {
        // The raw bits make an exact round trip: the long read back becomes the same double that
        // was written, with no precision lost.
        return sp.contains(key) ? Double.longBitsToDouble(sp.getLong(key, 0L)) : 0;
    }

    private void write(String key, double value) {
        sp.edit().putLong(key, Double.doubleToRawLongBits(value)).apply();
    }
}
