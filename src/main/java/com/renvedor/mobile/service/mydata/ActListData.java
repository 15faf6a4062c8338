/*
 * One activity entry from a reply: a title, an image and a link, exposed through read-only
 * getters.
 */
package com.renvedor.mobile.service.mydata;

/**
 * 活动.
 */
public class ActListData {
    String title;
    String img;
    String url;

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
