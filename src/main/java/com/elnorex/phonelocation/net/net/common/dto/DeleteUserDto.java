/*
 * Body for deleting the account: the token from BaseDto plus the password given to the
 * constructor. A null password is left out of the JSON.
 */
package com.elnorex.phonelocation.net.net.common.dto;

import com.elnorex.phonelocation.net.net.BaseDto;

/**
 * deleteUser {password}.
 */
public class DeleteUserDto extends BaseDto {
    private String password;

    public DeleteUserDto(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }
}
