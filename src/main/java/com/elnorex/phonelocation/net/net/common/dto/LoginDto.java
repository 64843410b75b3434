/*
 * Login body. The token field from BaseDto is sent as well; it is read from stored login data at
 * construction and is "" when nothing is stored.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * login {userName, password}.
 */
public class LoginDto extends BaseDto {
    private String userName;
    private String password;

    public LoginDto(String userName, String password) {
        this.userName = userName;
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }
}
