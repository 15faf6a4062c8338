package com.renvedor.mobile.service.mydata;

/**
 * The number of stores (cnt) at a place on the map.
 */
public class ProvinceStoreData {
    String lat;
    String lng;
    String cnt;

    public String getLat() {
        return lat;
    }

    public String getLng() {
        return lng;
    }

    public String getCnt() {
        return cnt;
    }
}
