/*
 * Value object for one stored position: a user name, the two coordinates in the fields latituide
 * and logituide, a text address and a java.sql.Timestamp. Every setter returns this, so a record
 * can be built in one chained expression.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import java.sql.Timestamp;

/**
 * One stored position of a user (bd09ll); locationTime travels as epoch ms.
 */
public class LocationHistory {
    private String userName;
    private double latituide;
    private double logituide;
    private String address;
    /**
     * Timestamp extends java.util.Date, so getTime() on it yields the epoch milliseconds directly.
     */
    private Timestamp locationTime;

    public String getUserName() {
        return userName;
    }

    public LocationHistory setUserName(String userName) {
        this.userName = userName;
        return this;
    }

    public double getLatituide() {
        return latituide;
    }

    public LocationHistory setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public double getLogituide() {
        return logituide;
    }

    public LocationHistory setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public LocationHistory setAddress(String address) {
        this.address = address;
        return this;
    }

    public Timestamp getLocationTime() {
        return locationTime;
    }

    public LocationHistory setLocationTime(Timestamp locationTime) {
        this.locationTime = locationTime;
        return this;
    }
}
