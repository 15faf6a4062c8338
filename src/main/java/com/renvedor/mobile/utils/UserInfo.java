package com.renvedor.mobile.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

/**
 * The saved login, kept in the app's preferences file ("renvedor", as SpUtils) under "token",
 * "uid" and "username". AllOnly holds the copy in use; HomeActivity restores it from here.
 */
public class UserInfo {

    private SharedPreferences sp;

    public UserInfo(Context context) {
        sp = context.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
    }

    public void setUserLoginInfo(String token, String uid) {
        sp.edit().putString(Key.token, token).putString(Key.uid, uid).commit();
    }

    /**
     * "token" and "uid", both null when logged out.
     */
    public Bundle getUserLoginInfo() {
        Bundle b = new Bundle();
        b.putString(Key.token, sp.getString(Key.token, null));
        b.putString(Key.uid, sp.getString(Key.uid, null));
        return b;
    }

    public void setUserName(String name) {
        sp.edit().putString(Key.username, name).commit();
    }

    public void Del() {
        sp.edit().remove(Key.token).remove(Key.uid).remove(Key.username).commit();
    }
}
