package com.renvedor.mobile.service.mydata;

/**
 * 登录结果: the session (uid, token), the account state and whether this is the first login.
 */
public class member_login {
    String uid;
    String token;
    int status;
    int firstLogin;
    String name;

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public int getStatus() {
        return status;
    }

    public int getFirstLogin() {
        return firstLogin;
    }

    public String getName() {
        return name;
    }
}
