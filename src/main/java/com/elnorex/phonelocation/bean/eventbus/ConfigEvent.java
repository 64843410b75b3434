/*
 * Carries the register screen's config answer; each setter returns the event, so a sender can fill
 * it and post it in one chained expression.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The register screen's config answer: whether an SMS code is needed.
 */
public class ConfigEvent {
    /**
     * Stays false until setNeedVerificationCode runs.
     */
    private boolean needVerificationCode;
    private String msg;

    public ConfigEvent setNeedVerificationCode(boolean needVerificationCode) {
        this.needVerificationCode = needVerificationCode;
        return this;
    }

    public ConfigEvent setMsg(String msg) {
        this.msg = msg;
        return this;
    }

    public boolean isNeedVerificationCode() {
        return needVerificationCode;
    }

    public String getMsg() {
        return msg;
    }
}
