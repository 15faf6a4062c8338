/*
 * Holds one saved goods entry: its id, name and image, an integer label with its price as a
 * string, and an integer selected value.
 */
package com.renvedor.mobile.service.mydata;

public class favorite_goods {
    int goodsId;
    String goodsName;
    String img;
    int label;
    String labelPrice;
    int selected;

    public int getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getImg() {
        return img;
    }

    public int getLabel() {
        return label;
    }

    public String getLabelPrice() {
        return labelPrice;
    }

    public int getSelected() {
        return selected;
    }
}
