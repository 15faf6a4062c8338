/*
 * Holds an order's price breakdown: a total and a list of detail lines, each line with a name, an
 * amount and a description.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

public class OrdersIdPrice {
    /**
     * The total and each money value are strings, so summing or comparing them needs parsing
     * first.
     */
    String total;
    ArrayList<detail> detail;

    public String getTotal() {
        return total;
    }

    public ArrayList<detail> getDetail() {
        return detail;
    }

    public static class detail {
        String name;
        String money;
        String desc;

        public String getName() {
            return name;
        }

        public String getMoney() {
            return money;
        }

        public String getDesc() {
            return desc;
        }
    }
}
