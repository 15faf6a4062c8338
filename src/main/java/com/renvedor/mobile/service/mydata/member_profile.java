package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 用户资料. style is the list of chosen decoration styles, phase the decoration phase.
 */
public class member_profile {
    String name;
    String username;
    int sex;   //1 男 2 女
    String avatar;
    String phone;
    ArrayList<IDNameImage> style;
    IDNameImage phase;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public int getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getPhone() {
        return phone;
    }

    public ArrayList<IDNameImage> getStyle() {
        return style;
    }

    public IDNameImage getPhase() {
        return phase;
    }
}
