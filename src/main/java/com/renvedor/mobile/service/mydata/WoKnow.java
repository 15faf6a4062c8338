/*
 * Holds one article's id, title, image, url and favorite flag, with its categories given as
 * IDNameImage entries.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 知识文章.
 */
public class WoKnow {
    int id;
    String title;
    String img;
    String url;
    /**
     * favorite is a boolean, unlike integer flags such as selected in favorite_goods.
     */
    boolean favorite;
    ArrayList<IDNameImage> cate;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public ArrayList<IDNameImage> getCate() {
        return cate;
    }
}
