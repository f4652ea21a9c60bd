// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): Maven Central serves it, but its map
// draws from network tiles through a key and never reports loaded without them; this keeps markers.
package com.amap.api.maps2d;

import com.amap.api.maps2d.model.LatLngBounds;

/** A camera move: to bounds, or to a zoom level (which keeps the bounds). */
public final class CameraUpdate {
    final LatLngBounds bounds;
    final float zoom;

    CameraUpdate(LatLngBounds bounds, float zoom) {
        this.bounds = bounds;
        this.zoom = zoom;
    }
}
