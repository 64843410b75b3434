/*
 * Immutable value posted on the event bus. The constructor wraps the code and message in a nested
 * Head, which is read back through getHead().
 */
package com.elnorex.phonelocation.net;

/**
 * EventBus answer to LoginInterface.Login: head.resultCode "0" is success, otherwise
 * head.resultMsg holds the server's message.
 */
public class LoginResponseBean {
    private final Head head;

    public LoginResponseBean(String resultCode, String resultMsg) {
        this.head = new Head(resultCode, resultMsg);
    }

    public Head getHead() {
        return head;
    }

    /**
     * RegisterResponseBean reuses this Head, so a change here affects both event types.
     */
    public static class Head {
        private final String resultCode;
        private final String resultMsg;

        public Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }
    }
}
