package com.renvedor.mobile.service.mydata;

/**
 * 图形验证码: data is the image as a base64 string, key identifies it when the answer is sent.
 */
public class CaptchaImg {
    String data;
    String key;

    public String getData() {
        return data;
    }

    public String getKey() {
        return key;
    }
}
