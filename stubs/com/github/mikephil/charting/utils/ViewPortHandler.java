// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; the area of a chart that holds its data.
package com.github.mikephil.charting.utils;

import android.graphics.RectF;

public class ViewPortHandler {
    private final RectF contentRect = new RectF();

    public RectF getContentRect() {
        return contentRect;
    }
}
