/*
 * Holds one message's id, title, content and update time, with url held as a Type that gives the
 * kind and ids of its target.
 */
package com.renvedor.mobile.service.mydata;

/**
 * A service message; url is where it leads.
 */
public class MSG {
    int id;
    String title;
    String content;
    String updated;
    Type url;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUpdated() {
        return updated;
    }

    public Type getUrl() {
        return url;
    }
}
