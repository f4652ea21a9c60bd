// Stand-in for Spotlight (com.takusemba.spotlight): not served by Maven Central; the hole cut round a target.
package com.takusemba.spotlight.shape;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

public interface Shape {
    /** Draws the hole centred on point; value grows from 0 to 1 as it opens. */
    void draw(Canvas canvas, PointF point, float value, Paint paint);
}
