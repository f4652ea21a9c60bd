// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): Maven Central serves it, but its map
// draws from network tiles through a key and never reports loaded without them; this keeps markers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate(bounds, -1f);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(null, zoom);
    }
}
