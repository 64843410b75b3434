/*
 * Order-creation body. By default Gson writes an enum as its constant's name, so renaming a
 * PayTypeEnum constant changes what the server receives. A null payType is left out of the JSON.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;
import com.elnorex.phonelocation.net.net.constants.PayTypeEnum;

/**
 * pay {productId, payType, contactPhone}: creates an order.
 */
public class PayDto extends BaseDto {
    private long productId;
    private PayTypeEnum payType;
    private String contactPhone;

    public PayDto(long productId, PayTypeEnum payType, String contactPhone) {
        this.productId = productId;
        this.payType = payType;
        this.contactPhone = contactPhone;
    }

    public long getProductId() {
        return productId;
    }

    public PayTypeEnum getPayType() {
        return payType;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
