package com.renvedor.mobile.service.mydata;

/**
 * 房屋户型 range: entries 0, 1 and 2 are rooms, living rooms and bathrooms.
 */
public class HLayoutData {
    int min;
    int max;

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }
}
