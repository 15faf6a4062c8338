/*
 * Holds just the favoriteId value from a reply, read through one getter.
 */
package com.renvedor.mobile.service.mydata;

public class AddFavoriteGoods {
    int favoriteId;

    public int getFavoriteId() {
        return favoriteId;
    }
}
