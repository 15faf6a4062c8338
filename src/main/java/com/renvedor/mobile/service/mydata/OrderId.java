/*
 * Holds one order's serial, creation time, integer state, receiving address and area, and
 * structure text, plus a list of measured areas, each with its own id, name and float sizes.
 */
package com.renvedor.mobile.service.mydata;

import java.util.ArrayList;

/**
 * 订单 details with its measured areas.
 */
public class OrderId {
    String orderSn;
    String createTime;
    int orderState;
    String recAddr;
    String recArea;
    String structInfo;
    /**
     * The field has the same name as the nested class areaConfig; in the type argument the name
     * refers to the class, and elsewhere it refers to this list.
     */
    ArrayList<areaConfig> areaConfig;

    public String getOrderSn() {
        return orderSn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getRecAddr() {
        return recAddr;
    }

    public String getRecArea() {
        return recArea;
    }

    public String getStructInfo() {
        return structInfo;
    }

    public ArrayList<areaConfig> getAreaConfig() {
        return areaConfig;
    }

    public static class areaConfig {
        int id;
        String name;
        /**
         * The sizes are floats, so a value such as an area of 12.5 keeps its fraction; no unit is
         * stored with them.
         */
        float area;
        float perimeter;
        float wallHeight;
        float topArea;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public float getArea() {
            return area;
        }

        public float getPerimeter() {
            return perimeter;
        }

        public float getWallHeight() {
            return wallHeight;
        }

        public float getTopArea() {
            return topArea;
        }
    }
}
