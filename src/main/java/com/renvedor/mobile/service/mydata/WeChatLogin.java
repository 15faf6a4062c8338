package com.renvedor.mobile.service.mydata;

/**
 * WeChat's access-token reply, read as it comes (no HTTPResult envelope).
 */
public class WeChatLogin {
    String access_token;

    public String getAccess_token() {
        return access_token;
    }
}
