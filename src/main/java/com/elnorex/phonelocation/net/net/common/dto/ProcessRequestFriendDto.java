/*
 * Body answering one friend request. The setters chain by returning this. An unset requestId is
 * sent as 0 and an unset accept as false, so leaving out setAccept sends accept false.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * processRequest {requestId, accept}: answers a friend request.
 */
public class ProcessRequestFriendDto extends BaseDto {
    private long requestId;
    private boolean accept;

    public ProcessRequestFriendDto setRequestId(long requestId) {
        this.requestId = requestId;
        return this;
    }

    public ProcessRequestFriendDto setAccept(boolean accept) {
        this.accept = accept;
        return this;
    }

    public long getRequestId() {
        return requestId;
    }

    public boolean isAccept() {
        return accept;
    }
}
