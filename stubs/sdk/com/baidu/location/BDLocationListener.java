// Stand-in for the Baidu location SDK interface com.baidu.location.BDLocationListener (own code,
// not the vendor's), used because the real SDK cannot be had here.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
