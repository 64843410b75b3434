// Stand-in for the Baidu panorama SDK interface com.baidu.lbsapi.MKGeneralListener (own code, not
// the vendor's), used because the real SDK cannot be had here.
package com.baidu.lbsapi;

public interface MKGeneralListener {
    void onGetPermissionState(int state);
}
