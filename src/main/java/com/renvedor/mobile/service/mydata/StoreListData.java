/*
 * Holds one store's list entry: an integer code, name, address, image, latitude and longitude as
 * strings, a 3D url and a list of named services; StoreData extends it.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 体验店 in a list. code is the store id.
 */
public class StoreListData {
    int code;
    String name;
    String addr;
    String img;
    /**
     * lat and lng are strings, so map code has to parse them into numbers before it can use them.
     */
    String lat;
    String lng;
    String url3d;
    ArrayList<service> service;

    public int getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public String getAddr() {
        return addr;
    }

    public String getImg() {
        return img;
    }

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getUrl3d() {
        return url3d;
    }

    public ArrayList<service> getService() {
        return service;
    }

    public static class service {
        String name;

        public String getName() {
            return name;
        }
    }
}
