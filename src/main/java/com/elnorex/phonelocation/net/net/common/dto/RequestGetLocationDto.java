/*
 * Request body asking one user for their location, tagged with an int code. Both values are fixed
 * by the constructor and there are no setters, so an instance is not changed after creation.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * requestGetLocation {otherUserName, requestCode}: asks a friend for their location.
 */
public class RequestGetLocationDto extends BaseDto {
    private String otherUserName;
    private int requestCode;

    public RequestGetLocationDto(String otherUserName, int requestCode) {
        this.otherUserName = otherUserName;
        this.requestCode = requestCode;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }
}
