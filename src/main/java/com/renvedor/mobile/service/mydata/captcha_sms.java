/*
 * Carries a single code string, read through its getter.
 */
package com.renvedor.mobile.service.mydata;

public class captcha_sms {
    String code;

    public String getCode() {
        return code;
    }
}
