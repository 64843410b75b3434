// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatusUpdate (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** A change to the map camera; a null target or NaN zoom keeps the current value. */
public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng newTarget = target != null ? target : current.target;
        float newZoom = Float.isNaN(zoom) ? current.zoom : zoom;
        return new MapStatus(newTarget, newZoom);
    }
}
