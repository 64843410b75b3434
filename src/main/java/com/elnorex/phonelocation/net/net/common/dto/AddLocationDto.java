/*
 * Request body made of the token from BaseDto plus the position fields. The setters return this,
 * so calls chain. Gson writes fields under their names, so the field names are the JSON keys. An
 * unset address or netName is left out, while an unset coordinate is sent as 0.0.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * addLocation {address, latituide, logituide, netName}: my current position (bd09ll).
 */
public class AddLocationDto extends BaseDto {
    private String address;
    private double latituide;
    private double logituide;
    private String netName;

    public AddLocationDto setAddress(String address) {
        this.address = address;
        return this;
    }

    public AddLocationDto setLatituide(double latituide) {
        this.latituide = latituide;
        return this;
    }

    public AddLocationDto setLogituide(double logituide) {
        this.logituide = logituide;
        return this;
    }

    public AddLocationDto setNetName(String netName) {
        this.netName = netName;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public double getLatituide() {
        return latituide;
    }

    public double getLogituide() {
        return logituide;
    }

    public String getNetName() {
        return netName;
    }
}
