/*
 * Mutable bean with a no-argument constructor and a setter, the form Gson fills when JPushReceiver
 * parses a sharingOff push.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Push (sharingOff): userName turned location sharing off.
 */
public class SetSharingLocationMsg {
    /**
     * Null when the push JSON has no userName; JPushReceiver then drops the message.
     */
    private String userName;

    public SetSharingLocationMsg() {
    }

    public SetSharingLocationMsg(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
