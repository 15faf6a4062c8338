// Stand-in for the AMap (Gaode) map SDK's BitmapDescriptor: a marker image, either a drawable
// resource id or a bitmap drawn from a view.
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** The resource the image came from, or 0 for one drawn from a view. */
    public int getResourceId() {
        return resourceId;
    }

    /** The image drawn from a view, or null for a resource image or an empty view. */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
