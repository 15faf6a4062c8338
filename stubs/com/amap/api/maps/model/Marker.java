// Stand-in for the AMap (Gaode) map SDK's Marker: remembers its options, icon and object. Nothing
// is drawn, so animations are kept but not played.
package com.amap.api.maps.model;

import com.amap.api.maps.model.animation.Animation;

public class Marker {

    private final MarkerOptions options;
    private volatile Object object;
    private volatile Animation animation;
    private volatile boolean removed;

    public Marker(MarkerOptions options) {
        this.options = options;
    }

    public MarkerOptions getOptions() {
        return options;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    public void setAnimation(Animation animation) {
        this.animation = animation;
    }

    public boolean startAnimation() {
        return animation != null && !removed;
    }

    public void destroy() {
        removed = true;
    }

    public boolean isRemoved() {
        return removed;
    }
}
