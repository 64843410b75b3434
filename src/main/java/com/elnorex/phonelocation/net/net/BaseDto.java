package com.elnorex.phonelocation.net.net;

/**
 * Every request body carries the logged-in user's token ("" before login).
 */
public class BaseDto {
    private String token;

    public BaseDto() {
        String t = CacheUtils.getLoginData().getToken();
        token = t == null ? "" : t;
    }

    public String getToken() {
        return token;
    }
}
