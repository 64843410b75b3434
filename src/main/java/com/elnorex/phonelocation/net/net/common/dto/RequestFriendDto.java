/*
 * Request body naming another user plus a remark for that friend. The chained setters let a caller
 * fill only otherUserName for a check and leave friendRemark null, or set both for a request.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * isNotFriend / requestFriend {otherUserName, friendRemark}.
 */
public class RequestFriendDto extends BaseDto {
    private String otherUserName;
    private String friendRemark;

    public RequestFriendDto setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
        return this;
    }

    public RequestFriendDto setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
        return this;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }
}
