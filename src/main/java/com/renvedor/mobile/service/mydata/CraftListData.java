/*
 * One craft entry: a name, a description, an image and a link, exposed only through getters.
 */
package com.renvedor.mobile.service.mydata;

public class CraftListData {
    String name;
    String desc;
    String img;
    String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
