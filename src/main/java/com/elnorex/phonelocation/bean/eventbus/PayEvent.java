/*
 * Immutable payment answer for one order number, with an optional message for the user.
 */
package com.elnorex.phonelocation.bean.eventbus;

/**
 * The billing client's answer for an order: succeed starts the order-status polling.
 */
public class PayEvent {
    private boolean succeed;
    private String orderNo;
    private String msg;

    /**
     * The two-argument form stores an empty string as the message, so getMsg never returns null
     * for events built this way.
     */
    public PayEvent(boolean succeed, String orderNo) {
        this(succeed, orderNo, "");
    }

    public PayEvent(boolean succeed, String orderNo, String msg) {
        this.succeed = succeed;
        this.orderNo = orderNo;
        this.msg = msg;
    }

    public boolean isSucceed() {
        return succeed;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getMsg() {
        return msg;
    }
}
