package com.elnorex.phonelocation.net;

/**
 * EventBus answer to RegisterInterface.registerBySmsCode / loadRegister: head.resultCode "0" is
 * success, otherwise head.resultMsg holds the server's message. Not a LoginResponseBean, so
 * LoginActivity (still registered under the register screen) never receives it.
 */
public class RegisterResponseBean {
    private Head head;

    public RegisterResponseBean() {
    }

    public RegisterResponseBean(String resultCode, String resultMsg) {
        this.head = new Head(resultCode, resultMsg);
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public static class Head {
        private String resultCode;
        private String resultMsg;

        public Head() {
        }

        public Head(String resultCode, String resultMsg) {
            this.resultCode = resultCode;
            this.resultMsg = resultMsg;
        }

        public String getResultCode() {
            return resultCode;
        }

        public void setResultCode(String resultCode) {
            this.resultCode = resultCode;
        }

        public String getResultMsg() {
            return resultMsg;
        }

        public void setResultMsg(String resultMsg) {
            this.resultMsg = resultMsg;
        }
    }
}
