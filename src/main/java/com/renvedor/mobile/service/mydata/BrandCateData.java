/*
 * One category page: a banner image, its brands and its child categories. Each list is wrapped in
 * its own holder object, so callers reach the brands through getBrand().getBrand() and the
 * children through getCate().getCate(). The children are CateChildData, which can be passed
 * between screens as Parcelables.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A category's banner, its brands and its child categories.
 */
public class BrandCateData {
    String banner;
    Brand brand;
    Cate cate;

    public String getBanner() {
        return banner;
    }

    public Brand getBrand() {
        return brand;
    }

    public Cate getCate() {
        return cate;
    }

    /**
     * Wrapper whose only content is the brand list, under a field with the same name.
     */
    public static class Brand {
        ArrayList<BrandData> brand;

        public ArrayList<BrandData> getBrand() {
            return brand;
        }

        public static class BrandData {
            int id;
            String name;
            String logo;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getLogo() {
                return logo;
            }
        }
    }

    /**
     * Wrapper for the child category list. Each entry can hold its own nested children.
     */
    public static class Cate {
        ArrayList<CateChildData> cate;

        public ArrayList<CateChildData> getCate() {
            return cate;
        }
    }
}
