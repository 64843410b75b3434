// Stand-in for the Baidu panorama SDK class com.baidu.lbsapi.BMapManager (own code, not the
// vendor's), used because the real SDK cannot be had here.
package com.baidu.lbsapi;

import android.content.Context;

/** Panorama engine set-up; there is no key check here, so init always succeeds. */
public class BMapManager {
    private final Context context;
    private MKGeneralListener listener;

    public BMapManager(Context context) {
        this.context = context;
    }

    public boolean init(MKGeneralListener listener) {
        this.listener = listener;
        return true;
    }
}
