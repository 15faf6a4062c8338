// Stand-in for the AMap (Gaode) map SDK's CameraUpdateFactory. Zoom stays within 3 to 20.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;

/**
 * Each update is a function from the current camera to a new one, and the zoom is clamped to 3–20
 * when the update is applied, so zoomIn at zoom 20 leaves 20.
 */
public class CameraUpdateFactory {

    private static final float MIN_ZOOM = 3f;
    private static final float MAX_ZOOM = 20f;

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(from.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, zoom)));
            }
        };
    }

    public static CameraUpdate zoomIn() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return zoomTo(from.zoom + 1).apply(from);
            }
        };
    }

    public static CameraUpdate zoomOut() {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return zoomTo(from.zoom - 1).apply(from);
            }
        };
    }

    public static CameraUpdate changeLatLng(final LatLng target) {
        return new CameraUpdate() {
            @Override
            CameraPosition apply(CameraPosition from) {
                return new CameraPosition(target, from.zoom);
            }
        };
    }
}
