package com.elnorex.phonelocation.bean.eventbus;

/**
 * Answer to LocationInterface.requestGetLocation. Deliberately not an ApiResponse, so the
 * ApiResponse handlers (friend requests) never receive it.
 */
public class RequestLocationEvent {
    private int code;
    private String message;

    public RequestLocationEvent(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
