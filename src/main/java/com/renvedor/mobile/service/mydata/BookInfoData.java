/*
 * One store-visit booking: id, token, contact name and phone, QR code, status, expiry, and the
 * store it is for. BookListData and BookTextData extend this class without adding fields, so
 * adding or renaming a field here changes all three shapes at once.
 */
package com.renvedor.mobile.service.mydata;

/**
 * 预约: a booking of a store visit.
 */
public class BookInfoData {
    int id;
    String token;
    String name;
    String phone;
    String qrcode;
    /**
     * Kept as a raw int. Its meaning is not defined in this class.
     */
    int status;
    /**
     * Kept as a String and not parsed here.
     */
    String expire;
    Store store;

    public int getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getQrcode() {
        return qrcode;
    }

    public int getStatus() {
        return status;
    }

    public String getExpire() {
        return expire;
    }

    public Store getStore() {
        return store;
    }

    /**
     * Nested store summary. Its storeId is a String, while the Url builders take int ids.
     */
    public static class Store {
        String storeId;
        String name;
        String addr;

        public String getStoreId() {
            return storeId;
        }

        public String getName() {
            return name;
        }

        public String getAddr() {
            return addr;
        }
    }
}
