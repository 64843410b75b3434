// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.OverlayOptions (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

/** Describes an overlay; BaiduMap.addOverlay turns it into one. */
public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
