package com.elnorex.phonelocation.net.net;

/**
 * Every request body carries the logged-in user's token ("" before login).
 */
public class BaseDto {
    private String token;

    public BaseDto() {
        String stored = CacheUtils.getLoginData().getToken();
        token = stored == null ? "" : stored;
    }

    public String getToken() {
        return token;
    }
}
