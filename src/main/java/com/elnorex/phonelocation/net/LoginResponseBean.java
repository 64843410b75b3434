package com.elnorex.phonelocation.net;

import com.elnorex.phonelocation.net.net.common.vo.LoginVO;

/**
 * EventBus answer to LoginInterface.Login: head.resultCode "0" is success, otherwise
 * head.resultMsg holds the server's message.
 */
public class LoginResponseBean {
    private Head head;
    private LoginVO body;

    public LoginResponseBean() {
    }

    public LoginResponseBean(String resultCode, String resultMsg) {
        this.head = new Head(resultCode, resultMsg);
    }

    public LoginResponseBean(String resultCode, String resultMsg, LoginVO body) {
        this(resultCode, resultMsg);
        this.body = body;
    }

    public Head getHead() {
        return head;
    }

    public void setHead(Head head) {
        this.head = head;
    }

    public LoginVO getBody() {
        return body;
    }

    public void setBody(LoginVO body) {
        this.body = body;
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
