/*
 * Adds a typed payload to ApiResponse. The code does not require data on success, so data may be
 * null even when success() is true.
 */
package com.elnorex.phonelocation.net.net;

/**
 * An ApiResponse that carries data.
 */
public class DataResponse<T> extends ApiResponse {
    private T data;

    public DataResponse() {
    }

    public DataResponse(int code, String message, T data) {
        super(code, message);
        this.data = data;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
