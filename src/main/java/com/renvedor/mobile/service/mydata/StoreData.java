/*
 * Extends StoreListData with the phone, opening time, banner, 3D image, an integer serviced value,
 * StoreImage wrappers and StoreActivity entries; the inherited getters still return code, name,
 * address and position.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 体验店 details: the list entry's fields and the store page's own.
 */
public class StoreData extends StoreListData {
    String tel;
    String openingTime;
    String banner;
    String img3d;
    int serviced;
    ArrayList<StoreImage> imgs;
    ArrayList<StoreActivity> activity;

    public String getTel() {
        return tel;
    }

    public String getOpeningTime() {
        return openingTime;
    }

    public String getBanner() {
        return banner;
    }

    public String getImg3d() {
        return img3d;
    }

    public int getServiced() {
        return serviced;
    }

    public ArrayList<StoreImage> getImgs() {
        return imgs;
    }

    public ArrayList<StoreActivity> getActivity() {
        return activity;
    }

    public static class StoreImage {
        /**
         * Each image is wrapped in its own object that holds one string.
         */
        String img;

        public String getImg() {
            return img;
        }
    }
}
