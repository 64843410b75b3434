package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * register {userName, password, smsCode}; smsCode is null when the config asks for none.
 */
public class RegisterDto extends BaseDto {
    private String userName;
    private String password;
    private String smsCode;

    public RegisterDto(String userName, String password, String smsCode) {
        this.userName = userName;
        this.password = password;
        this.smsCode = smsCode;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getSmsCode() {
        return smsCode;
    }
}
