/*
 * Immutable result of an account deletion request: a success flag and the message to show, both
 * fixed by the constructor.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Answer to LoginInterface.logoutAccount (account deletion).
 */
public class DeleteUserEvent {
    private boolean success;
    private String msg;

    public DeleteUserEvent(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
