package com.renvedor.mobile.service.mydata;

/**
 * A third-party account kind and whether it is bound (binded 1) or not (0).
 */
public class member_binded {
    int type;
    String name;
    int binded;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public int getBinded() {
        return binded;
    }
}
