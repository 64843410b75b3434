// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.Overlay (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

/** Something drawn on the map (marker or line). */
public abstract class Overlay {
    int zIndex;

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }
}
