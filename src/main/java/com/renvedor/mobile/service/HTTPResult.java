package com.renvedor.mobile.service;

/**
 * The reply envelope of every backend call: {"code":12000,"data":...}. The code is the reply's
 * own result code (see Key.NORMAL_DATA and the other codes in mobile/utils/Key).
 */
public class HTTPResult<T> {
    private int code;
    private T data;

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }
}
