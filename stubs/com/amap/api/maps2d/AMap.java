// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): Maven Central serves it, but its map
// draws from network tiles through a key and never reports loaded without them; this keeps markers.
package com.amap.api.maps2d;

import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.LatLngBounds;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;

import java.util.ArrayList;
import java.util.List;

/** The map of a MapView: its markers and the part of the earth the camera shows. */
public class AMap {
    public interface OnMapLoadedListener {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView view;
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private OnMapLoadedListener loadedListener;
    private OnMarkerClickListener markerClickListener;
    private LocationSource locationSource;
    private boolean myLocationEnabled;
    private LatLngBounds camera;

    AMap(MapView view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLoadedListener(OnMapLoadedListener listener) {
        loadedListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
    }

    public void setLocationSource(LocationSource source) {
        locationSource = source;
    }

    public void setMyLocationStyle(MyLocationStyle style) {
    }

    /** With a location source, turning this on asks the source for fixes. */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        if (locationSource == null) return;
        if (enabled) locationSource.activate(location -> { });
        else locationSource.deactivate();
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    public void clear() {
        markers.clear();
        view.invalidate();
    }

    public void moveCamera(CameraUpdate update) {
        if (update.bounds != null) camera = update.bounds;
        view.invalidate();
    }

    /** The markers inside the camera's bounds (all of them before the camera is placed). */
    public List<Marker> getMapScreenMarkers() {
        List<Marker> shown = new ArrayList<>();
        for (Marker marker : markers) {
            if (camera == null || camera.contains(marker.getPosition())) shown.add(marker);
        }
        return shown;
    }

    void loaded() {
        if (loadedListener != null) loadedListener.onMapLoaded();
    }

    void markerClicked(Marker marker) {
        if (markerClickListener != null) markerClickListener.onMarkerClick(marker);
    }

    /** Plain projection of the camera's bounds onto the view. */
    float[] toScreen(LatLng p) {
        if (camera == null || camera.southwest == null) return new float[]{view.getWidth() / 2f, view.getHeight() / 2f};
        double w = Math.max(camera.northeast.longitude - camera.southwest.longitude, 1e-6);
        double h = Math.max(camera.northeast.latitude - camera.southwest.latitude, 1e-6);
        return new float[]{
                (float) ((p.longitude - camera.southwest.longitude) / w * view.getWidth()),
                (float) ((camera.northeast.latitude - p.latitude) / h * view.getHeight())};
    }
}
