/*
 * Holds one order summary: a numeric id, business type and state, with the creation time and the
 * store kept as strings.
 */
package com.renvedor.mobile.service.mydata;

public class Orders {
    int orderId;
    int orderBusinessType;
    int orderState;
    String createTime;
    String store;

    public int getOrderId() {
        return orderId;
    }

    public int getOrderBusinessType() {
        return orderBusinessType;
    }

    public int getOrderState() {
        return orderState;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getStore() {
        return store;
    }
}
