// Stand-in for the AMap 2D map SDK (com.amap.api.maps2d): Maven Central serves it, but its map
// draws from network tiles through a key and never reports loaded without them; this keeps markers.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps2d.model.Marker;

/**
 * The map view: once created it reports the map loaded; it draws each marker's icon where its
 * position falls in the camera's bounds, and a tap on an icon goes to the marker listener.
 */
public class MapView extends FrameLayout {
    private final AMap map = new AMap(this);

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public AMap getMap() {
        return map;
    }

    public void onCreate(Bundle savedInstanceState) {
        post(map::loaded);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Marker marker : map.getMapScreenMarkers()) {
            Bitmap icon = marker.getIcon();
            float[] p = map.toScreen(marker.getPosition());
            if (icon != null) canvas.drawBitmap(icon, p[0] - icon.getWidth() / 2f, p[1] - icon.getHeight(), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        for (Marker marker : map.getMapScreenMarkers()) {
            Bitmap icon = marker.getIcon();
            float[] p = map.toScreen(marker.getPosition());
            int half = icon == null ? 0 : icon.getWidth() / 2;
            if (Math.abs(event.getX() - p[0]) <= half && event.getY() <= p[1] && event.getY() >= p[1] - 2 * half) {
                map.markerClicked(marker);
                return true;
            }
        }
        return true;
    }
}
