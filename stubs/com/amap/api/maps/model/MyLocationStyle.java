// Stand-in for the AMap (Gaode) map SDK's MyLocationStyle: how the user's location dot is shown.
// Kept only; nothing is drawn.
package com.amap.api.maps.model;

public class MyLocationStyle {

    public static final int LOCATION_TYPE_LOCATION_ROTATE_NO_CENTER = 5;

    private long interval;
    private int myLocationType;
    private BitmapDescriptor myLocationIcon;

    public MyLocationStyle interval(long interval) {
        this.interval = interval;
        return this;
    }

    public MyLocationStyle myLocationType(int type) {
        myLocationType = type;
        return this;
    }

    public MyLocationStyle myLocationIcon(BitmapDescriptor icon) {
        myLocationIcon = icon;
        return this;
    }
}
