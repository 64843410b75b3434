/*
 * Body naming the user whose sharing state is asked about. The token comes from BaseDto and is
 * read when the object is built.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * isUserLocationShared {userName}.
 */
public class IsUserLocationSharedDto extends BaseDto {
    private String userName;

    public IsUserLocationSharedDto(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }
}
