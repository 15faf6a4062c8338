/*
 * Holds one activity entry's title, content, image, url and time, all as strings, so the time is
 * shown as given rather than parsed.
 */
package com.renvedor.mobile.service.mydata;

public class activity_list {
    String title;
    String content;
    String img;
    String url;
    String time;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getTime() {
        return time;
    }
}
