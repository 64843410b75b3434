// Stand-in for the Baidu map SDK class com.baidu.mapapi.utils.CoordinateConverter (own code, not
// the vendor's), used because the real SDK cannot be had here.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Converts a coordinate to BD-09; COMMON means GCJ-02 input. */
public class CoordinateConverter {

    public enum CoordType {
        COMMON
    }

    private CoordType from;
    private LatLng coord;

    public CoordinateConverter from(CoordType type) {
        this.from = type;
        return this;
    }

    public CoordinateConverter coord(LatLng latLng) {
        this.coord = latLng;
        return this;
    }

    public LatLng convert() {
        if (coord == null) {
            return null;
        }
        if (from != CoordType.COMMON) {
            return coord;
        }
        // The standard public GCJ-02 -> BD-09 formula.
        double x = coord.longitude;
        double y = coord.latitude;
        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * Math.PI * 3000.0 / 180.0);
        double bdLng = z * Math.cos(theta) + 0.0065;
        double bdLat = z * Math.sin(theta) + 0.006;
        return new LatLng(bdLat, bdLng);
    }
}
