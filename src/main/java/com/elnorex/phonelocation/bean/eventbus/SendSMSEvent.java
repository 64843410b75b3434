/*
 * Immutable result of the SMS code request: whether sending succeeded and the message to show.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * Answer to RegisterInterface.getVerificationCode.
 */
public class SendSMSEvent {
    private boolean success;
    private String msg;

    public SendSMSEvent(boolean success, String msg) {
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
