/*
 * Holds one answer to a friend's location request: the friend, the request's int code and whether
 * it is granted. All values are set once in the constructor, and with no setters a built instance
 * stays unchanged.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * replyGetLocation {friendUserName, requestCode, agree}: answers a friend's location request.
 */
public class ReplyGetLocationDto extends BaseDto {
    private String friendUserName;
    private int requestCode;
    private boolean agree;

    public ReplyGetLocationDto(String friendUserName, int requestCode, boolean agree) {
        this.friendUserName = friendUserName;
        this.requestCode = requestCode;
        this.agree = agree;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public boolean isAgree() {
        return agree;
    }
}
