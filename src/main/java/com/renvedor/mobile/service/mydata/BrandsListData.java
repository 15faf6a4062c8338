/*
 * One goods category, given by its id and name, together with the brands listed under it. Each
 * brand carries its id, name and logo.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A goods category with its brands.
 */
public class BrandsListData {
    int cateId;
    String cateName;
    ArrayList<Brand> brand;

    public int getCateId() {
        return cateId;
    }

    public String getCateName() {
        return cateName;
    }

    public ArrayList<Brand> getBrand() {
        return brand;
    }

    public static class Brand {
        int id;
        String name;
        String logo;
        /**
         * Each brand carries its own category name, next to the cateName of the enclosing
         * category.
         */
        String cateName;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getLogo() {
            return logo;
        }

        public String getCateName() {
            return cateName;
        }
    }
}
