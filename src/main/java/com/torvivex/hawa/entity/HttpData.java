package com.torvivex.hawa.entity;

/**
 * The server's response envelope {code, message, data}; T is the type of "data". Code 200 is
 * success; -204 means the login has expired.
 */
public class HttpData<T> {
    public int code;
    public String message;
    public T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    @Override
    public String toString() {
        return "HttpData{code=" + code + ", message='" + message + "', data=" + data + "}";
    }
}
