// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.MapStatus (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/** The map camera: centre and zoom level. */
public final class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static final class Builder {
        private LatLng target;
        // NaN means "keep the map's current zoom" when the status is applied.
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }
}
