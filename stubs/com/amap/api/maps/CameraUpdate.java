// Stand-in for the AMap (Gaode) map SDK's CameraUpdate: a change that AMap applies to its camera.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;

public abstract class CameraUpdate {

    abstract CameraPosition apply(CameraPosition from);
}
