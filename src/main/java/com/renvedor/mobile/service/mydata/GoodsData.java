package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * A goods in the goods list: the sku fields, its packages and its cabinet (tiered) prices.
 */
public class GoodsData extends sku {
    int isTotalCollectionBuy;
    ArrayList<packages> packages;
    ArrayList<CabinetPrice> cabinetPrice;

    public int getIsTotalCollectionBuy() {
        return isTotalCollectionBuy;
    }

    public ArrayList<packages> getPackages() {
        return packages;
    }

    public ArrayList<CabinetPrice> getCabinetPrice() {
        return cabinetPrice;
    }

    public static class packages {
        int id;
        String name;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * A price tier: lable is the price type (as sku.priceType), title its name.
     */
    public static class CabinetPrice {
        int lable;
        String title;
        String price;
        String unit;

        public int getLable() {
            return lable;
        }

        public String getTitle() {
            return title;
        }

        public String getPrice() {
            return price;
        }

        public String getUnit() {
            return unit;
        }
    }
}
