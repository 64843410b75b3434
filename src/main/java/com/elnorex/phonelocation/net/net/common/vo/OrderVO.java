/*
 * Plain mutable bean for one order: its number, a PayStatusEnum status, a PayTypeEnum channel, a
 * payInfo string for the payment client and the product id. Its setters return void, so unlike the
 * DTOs they cannot be chained.
 */
package com.elnorex.phonelocation.net.net.common.vo;

import com.elnorex.phonelocation.net.net.constants.PayStatusEnum;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

/**
 * An order; payInfo is what the billing client is handed.
 */
public class OrderVO {
    private String orderNo;
    private PayStatusEnum payStatus;
    private PayTypeEnum payType;
    private String payInfo;
    /**
     * A primitive long, so an id that was never set reads as 0 rather than null.
     */
    private long productId;

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public PayStatusEnum getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(PayStatusEnum payStatus) {
        this.payStatus = payStatus;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public void setPayType(PayTypeEnum payType) {
        this.payType = payType;
    }

    public String getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(String payInfo) {
        this.payInfo = payInfo;
    }

    public long getProductId() {
        return productId;
    }

    public void setProductId(long productId) {
        this.productId = productId;
    }
}
