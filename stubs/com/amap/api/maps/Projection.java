// Stand-in for the AMap (Gaode) map SDK's Projection: converts between LatLng and view pixels with
// the Web Mercator projection (256 px world tile at zoom 0) around the camera centre.
package com.amap.api.maps;

import android.graphics.Point;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Converts with Web Mercator at the camera zoom only, with no bearing or tilt. At zoom 0 the world
 * is 256 px wide, and longitude 0 falls at world x 128.
 */
public class Projection {

    private final CameraPosition camera;
    private final int width;
    private final int height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    private double worldSize() {
        return 256 * Math.pow(2, camera.zoom);
    }

    private double worldX(LatLng latLng) {
        return (latLng.longitude + 180) / 360 * worldSize();
    }

    private double worldY(LatLng latLng) {
        double lat = Math.toRadians(latLng.latitude);
        return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize();
    }

    public Point toScreenLocation(LatLng latLng) {
        double x = worldX(latLng) - worldX(camera.target) + width / 2.0;
        double y = worldY(latLng) - worldY(camera.target) + height / 2.0;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = point.x - width / 2.0 + worldX(camera.target);
        double y = point.y - height / 2.0 + worldY(camera.target);
        double lng = x / worldSize() * 360 - 180;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize()))));
        return new LatLng(lat, lng);
    }
}
