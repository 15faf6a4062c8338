/*
 * Summary of one furniture style: its int id, title, description and banner image.
 * FuStyleData.other holds a list of these.
 */
package com.renvedor.mobile.service.mydata;

public class FuStyleListData {
    int id;
    String title;
    String desc;
    String banner;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getBanner() {
        return banner;
    }
}
