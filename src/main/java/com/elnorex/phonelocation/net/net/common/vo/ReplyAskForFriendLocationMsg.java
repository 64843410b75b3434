/*
 * Message bean telling whether a friend agreed to share their location. The empty constructor with
 * setters lets it be filled field by field, and the two-argument constructor builds it in one
 * step.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * Push: friendUserName answered my location request.
 */
public class ReplyAskForFriendLocationMsg {
    private String friendUserName;
    private boolean agreement;

    public ReplyAskForFriendLocationMsg() {
    }

    public ReplyAskForFriendLocationMsg(String friendUserName, boolean agreement) {
        this.friendUserName = friendUserName;
        this.agreement = agreement;
    }

    public String getFriendUserName() {
        return friendUserName;
    }

    public void setFriendUserName(String friendUserName) {
        this.friendUserName = friendUserName;
    }

    /**
     * This boolean getter is named getAgreement, not isAgreement.
     */
    public boolean getAgreement() {
        return agreement;
    }

    public void setAgreement(boolean agreement) {
        this.agreement = agreement;
    }
}
