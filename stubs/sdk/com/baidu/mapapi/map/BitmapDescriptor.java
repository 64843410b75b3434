// Stand-in for the Baidu map SDK class com.baidu.mapapi.map.BitmapDescriptor (own code, not the vendor's),
// used because the real SDK cannot be had here.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

/** An icon for a marker. */
public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
