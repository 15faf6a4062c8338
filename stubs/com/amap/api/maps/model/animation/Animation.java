// Stand-in for the AMap (Gaode) map SDK's marker Animation: kept by a Marker; nothing is drawn.
package com.amap.api.maps.model.animation;

import android.view.animation.Interpolator;

public abstract class Animation {

    private Interpolator interpolator;
    private long duration;

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
