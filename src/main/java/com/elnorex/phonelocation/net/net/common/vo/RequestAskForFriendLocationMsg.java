/*
 * Message bean carrying a friend's location request: who asked and an int code. An empty
 * constructor with setters allows field-by-field filling, and a two-argument constructor allows
 * direct creation.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * Push: friendUserName asks for my location.
 */
public class RequestAskForFriendLocationMsg {
    private String friendUserName;
    /**
     * The same int type as the requestCode that RequestGetLocationDto sends and
     * ReplyGetLocationDto returns.
     */
    private int requestCode;

    public RequestAskForFriendLocationMsg() {
    }

    public RequestAskForFriendLocationMsg(String friendUserName, int requestCode) {
        this.friendUserName = friendUserName;
        this.requestCode = requestCode;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
