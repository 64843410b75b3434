package com.elnorex.phonelocation.bean;

/**
 * A friend request, as pushed (friendRequest / friendReply) and as listed by requestList:
 * userName asked otherUserName; requestStatus is the answer so far.
 */
public class JPushBean {
    private long id;
    private String userName;
    private String otherUserName;
    private FriendRequestStatusEnum requestStatus;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getOtherUserName() {
        return otherUserName;
    }

    public void setOtherUserName(String otherUserName) {
        this.otherUserName = otherUserName;
    }

    public FriendRequestStatusEnum getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(FriendRequestStatusEnum requestStatus) {
        this.requestStatus = requestStatus;
    }
}
