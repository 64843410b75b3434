// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MyLocationConfiguration (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

/** How the my-location layer is drawn. */
public final class MyLocationConfiguration {

    public enum LocationMode {
        NORMAL
    }

    final LocationMode locationMode;
    final boolean enableDirection;
    final BitmapDescriptor customMarker;

    public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor customMarker) {
        this.locationMode = mode != null ? mode : LocationMode.NORMAL;
        this.enableDirection = enableDirection;
        this.customMarker = customMarker;
    }
}
