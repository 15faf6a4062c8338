// Stand-in for the AMap (Gaode) map SDK's MarkerOptions: the settings a marker is added with.
package com.amap.api.maps.model;

/**
 * Only the position and the icon can be read back. The anchor, zIndex and draggable settings are
 * stored, but this stub gives no getters for them.
 */
public class MarkerOptions {

    private volatile LatLng position;
    private volatile BitmapDescriptor icon;
    private float anchorU = 0.5f;
    private float anchorV = 1f;
    private float zIndex;
    private boolean draggable;

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }
}
