package com.elnorex.phonelocation.net.net;

/**
 * The server's answer: code 0 is success, any other code comes with a message.
 */
public class ApiResponse {
    /** No answer from the server (network or parse failure). */
    public static final int CODE_NO_ANSWER = -1;
    public static final String MSG_NO_ANSWER = "网络请求失败，请重试";

    private int code;
    private String message;

    public ApiResponse() {
    }

    public ApiResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }

    /** What a request without answer is reported as. */
    public static ApiResponse noAnswer() {
        return new ApiResponse(CODE_NO_ANSWER, MSG_NO_ANSWER);
    }

    public boolean success() {
        return code == 0;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
