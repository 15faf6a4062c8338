/*
 * Holds a brand topic's name, logo, banner and content, with a list of cates entries that take all
 * their fields from favorite_goods_cate.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 品牌专题 with the goods categories it sells.
 */
public class brand_topic_brandId {
    String brandName;
    String logo;
    String banner;
    String content;
    ArrayList<cates> cates;

    public String getBrandName() {
        return brandName;
    }

    public String getLogo() {
        return logo;
    }

    public String getBanner() {
        return banner;
    }

    public String getContent() {
        return content;
    }

    public ArrayList<cates> getCates() {
        return cates;
    }

    /**
     * The nested class adds nothing of its own; the cates list above is typed with this class.
     */
    public static class cates extends favorite_goods_cate {
    }
}
