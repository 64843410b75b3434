// Stand-in for the Baidu location SDK class com.baidu.location.BDLocation (own code, not the
// vendor's), used because the real SDK cannot be had here.
package com.baidu.location;

/** One location fix, with the address parts when they are known (else null). */
public class BDLocation {
    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;

    public BDLocation() {
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }
}
