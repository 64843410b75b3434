/*
 * Request body carrying only the phone number an SMS code goes to, set once by the constructor.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * sendSmsCode {phone}.
 */
public class SendSmsCodeDto extends BaseDto {
    private String phone;

    public SendSmsCodeDto(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }
}
