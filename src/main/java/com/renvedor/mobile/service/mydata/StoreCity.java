/*
 * Groups City entries under one pinYin key; each City repeats its own pinYin along with its id,
 * name and province, so a single City still carries its group key after it is taken out of the
 * list.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * Cities with stores under one pinyin initial.
 */
public class StoreCity {
    String pinYin;
    ArrayList<City> data;

    public String getPinYin() {
        return pinYin;
    }

    public ArrayList<City> getData() {
        return data;
    }

    public static class City {
        int cityId;
        String name;
        String province;
        String pinYin;

        public int getCityId() {
            return cityId;
        }

        public String getName() {
            return name;
        }

        public String getProvince() {
            return province;
        }

        public String getPinYin() {
            return pinYin;
        }
    }
}
