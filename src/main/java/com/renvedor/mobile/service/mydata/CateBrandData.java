/*
 * A brand id and name pair tied to a category, read through two getters.
 */
package com.renvedor.mobile.service.mydata;

public class CateBrandData {
    int brandId;
    String brandName;

    public int getBrandId() {
        return brandId;
    }

    public String getBrandName() {
        return brandName;
    }
}
