/*
 * Holds one goods' detail page: text fields, prices as strings, an on-sale status, a favorite
 * flag, and lists of skus, packages, specs, attributes, body entries and price tiers. Two nested
 * names, sku and packages, match top-level classes in this package, so inside this file they mean
 * the nested types, and the nested sku reaches the top-level sku through its full name. A
 * price-tier list appears both on the goods and on each sku.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 商品详情: the goods, its skus, packages, specs, attributes and body images.
 */
public class goods_details_info {
    String goodsName;
    String jingle;
    String img;
    String url;
    int status;   //1 on sale
    boolean favorite;
    int label;
    String labelPrice;
    String unit;
    /**
     * Prices such as marketPrice and labelPrice are strings and need parsing before any
     * arithmetic.
     */
    String marketPrice;
    int saleNum;
    int isTotalCollectionBuy;
    ArrayList<sku> sku;
    ArrayList<packages> packages;
    ArrayList<spec> spec;
    ArrayList<goodsAttr> goodsAttr;
    ArrayList<body> body;
    /**
     * Held apart from the per-sku lists; code that needs one sku's tiers reads that sku's own
     * cabinetPrice.
     */
    ArrayList<CabinetPrice> cabinetPrice;

    public String getGoodsName() {
        return goodsName;
    }

    public String getJingle() {
        return jingle;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public int getStatus() {
        return status;
    }

    public boolean getFavorite() {
        return favorite;
    }

    public int getLabel() {
        return label;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public String getUnit() {
        return unit;
    }

    public String getMarketPrice() {
        return marketPrice;
    }

    public int getSaleNum() {
        return saleNum;
    }

    public int getIsTotalCollectionBuy() {
        return isTotalCollectionBuy;
    }

    public ArrayList<sku> getSku() {
        return sku;
    }

    public ArrayList<packages> getPackages() {
        return packages;
    }

    public ArrayList<spec> getSpec() {
        return spec;
    }

    public ArrayList<goodsAttr> getGoodsAttr() {
        return goodsAttr;
    }

    public ArrayList<body> getBody() {
        return body;
    }

    public ArrayList<CabinetPrice> getCabinetPrice() {
        return cabinetPrice;
    }

    /**
     * A sku of the goods: the sku fields, its cover, its images and its price tiers.
     */
    public static class sku extends com.renvedor.mobile.service.mydata.sku {
        /**
         * cover and imgs give each sku its own images, beside the goods-level img.
         */
        String cover;
        ArrayList<imgs> imgs;
        ArrayList<CabinetPrice> cabinetPrice;

        public String getCover() {
            return cover;
        }

        public ArrayList<imgs> getImgs() {
            return imgs;
        }

        public ArrayList<CabinetPrice> getCabinetPrice() {
            return cabinetPrice;
        }

        public static class imgs {
            String img;

            public String getImg() {
                return img;
            }
        }
    }

    /**
     * Both empty subclasses reuse GoodsData's nested types under names local to this class, and
     * the list fields above refer to them.
     */
    public static class packages extends GoodsData.packages {
    }

    public static class CabinetPrice extends GoodsData.CabinetPrice {
    }

    /**
     * A spec (id is its name, as 颜色) and its values.
     */
    public static class spec {
        String id;
        /**
         * name holds the list of values rather than a single name; each Value wraps one string.
         */
        ArrayList<Value> name;

        public String getId() {
            return id;
        }

        public ArrayList<Value> getName() {
            return name;
        }

        public static class Value {
            String name;

            public String getName() {
                return name;
            }
        }
    }

    public static class goodsAttr {
        String id;
        String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * Each body entry wraps one string in value.
     */
    public static class body {
        String value;

        public String getValue() {
            return value;
        }
    }
}
