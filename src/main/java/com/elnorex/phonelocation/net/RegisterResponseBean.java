package com.elnorex.phonelocation.net;

/**
 * EventBus answer to RegisterInterface.registerBySmsCode / loadRegister: head.resultCode "0" is
 * success, otherwise head.resultMsg holds the server's message. Not a LoginResponseBean, so
 * LoginActivity (still registered under the register screen) never receives it.
 */
public class RegisterResponseBean {
    private final LoginResponseBean.Head head;

    public RegisterResponseBean(String resultCode, String resultMsg) {
        this.head = new LoginResponseBean.Head(resultCode, resultMsg);
    }

    public LoginResponseBean.Head getHead() {
        return head;
    }
}
