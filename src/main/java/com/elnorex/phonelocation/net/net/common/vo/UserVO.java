/*
 * Mutable bean for one friend-list entry: the friend's user name and the remark given to that
 * friend. friendRemark stays null when it is never set.
 */
package com.elnorex.phonelocation.net.net.common.vo;

/**
 * A friend in the friend list.
 */
public class UserVO {
    private String userName;
    private String friendRemark;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getFriendRemark() {
        return friendRemark;
    }

    public void setFriendRemark(String friendRemark) {
        this.friendRemark = friendRemark;
    }
}
