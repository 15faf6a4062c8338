/*
 * Groups the sub-order items of one category, cate; each item carries its integer state, goods id,
 * name, image and amount.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

public class OrdersIdSubOrders {
    String cate;
    ArrayList<Item> item;

    public String getCate() {
        return cate;
    }

    public ArrayList<Item> getItem() {
        return item;
    }

    public static class Item {
        int state;
        int goodsId;
        String goodsName;
        String goodsImage;
        /**
         * amount is a string rather than a number, so it is shown as given and has to be parsed
         * before any arithmetic.
         */
        String amount;

        public int getState() {
            return state;
        }

        public int getGoodsId() {
            return goodsId;
        }

        public String getGoodsName() {
            return goodsName;
        }

        public String getGoodsImage() {
            return goodsImage;
        }

        public String getAmount() {
            return amount;
        }
    }
}
