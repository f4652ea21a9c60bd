// Stand-in for MPAndroidChart (com.github.mikephil.charting): not served by Maven Central; the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.ScatterData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IScatterDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener.ChartGesture;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.Locale;

/**
 * Draws its data sets as points over a left value axis and an x axis, with labels one granularity
 * step apart (doubled until at most eight fit), optional grid lines and border. A tap highlights
 * the nearest point and shows the marker there; dragging pans and pinching zooms the visible range,
 * and with auto scale the value range follows the points in view. Each gesture goes to the
 * gesture listener. Description and legend are not drawn.
 */
public class ScatterChart extends View {
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final ViewPortHandler viewPortHandler = new ViewPortHandler();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector gestures;
    private final ScaleGestureDetector scaleGestures;
    private final float density;
    private ScatterData data;
    private IMarker marker;
    private OnChartGestureListener gestureListener;
    private Highlight highlighted;
    private ChartGesture lastGesture = ChartGesture.NONE;
    private MotionEvent currentEvent;
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean doubleTapToZoom = true;
    private boolean drawGridBackground;
    private boolean drawBorders;
    private boolean autoScaleMinMax;
    // The visible window in data units.
    private float xMin, xMax, yMin, yMax;

    public ScatterChart(Context context) {
        this(context, null);
    }

    public ScatterChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        labelPaint.setColor(Color.DKGRAY);
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                lastGesture = ChartGesture.SINGLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartSingleTapped(e);
                }
                // This chart has no value-selected listener, so a tap's highlight is not reported
                // as the library's setOnChartValueSelectedListener would report it.
                if (data != null && data.isHighlightEnabled()) {
                    Highlight h = getHighlightByTouchPoint(e.getX(), e.getY());
                    highlighted = h != null && highlighted != null && h.getX() == highlighted.getX()
                            && h.getY() == highlighted.getY() ? null : h;
                    invalidate();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                lastGesture = ChartGesture.DOUBLE_TAP;
                if (gestureListener != null) {
                    gestureListener.onChartDoubleTapped(e);
                }
                if (doubleTapToZoom) {
                    zoom(scaleXEnabled ? 1.4f : 1f, scaleYEnabled ? 1.4f : 1f, e.getX(), e.getY());
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                lastGesture = ChartGesture.LONG_PRESS;
                if (gestureListener != null) {
                    gestureListener.onChartLongPressed(e);
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // A fling only reaches the listener; the library's drag deceleration, on by
                // default, keeps panning after it.
                lastGesture = ChartGesture.FLING;
                if (gestureListener != null) {
                    gestureListener.onChartFling(e1, e2, velocityX, velocityY);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!dragEnabled || scaleGestures.isInProgress()) {
                    return false;
                }
                lastGesture = ChartGesture.DRAG;
                RectF content = viewPortHandler.getContentRect();
                float dx = distanceX / content.width() * (xMax - xMin);
                float dy = -distanceY / content.height() * (yMax - yMin);
                // Panning has no bounds here, so the window can move past the data; the library
                // keeps the view within the data range.
                xMin += dx;
                xMax += dx;
                yMin += dy;
                yMax += dy;
                fitValueRange();
                if (gestureListener != null) {
                    gestureListener.onChartTranslate(e2, -distanceX, -distanceY);
                }
                invalidate();
                return true;
            }
        });
        scaleGestures = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleX = detector.getScaleFactor();
                float scaleY = scaleX;
                // The axis is chosen anew on every scale step from the change in span; the library
                // fixes it once when the second finger goes down, by which finger spacing is
                // wider.
                if (!pinchZoom) {
                    // Without pinch zoom, only the axis along which the fingers moved apart zooms.
                    boolean horizontal = Math.abs(detector.getCurrentSpanX() - detector.getPreviousSpanX())
                            >= Math.abs(detector.getCurrentSpanY() - detector.getPreviousSpanY());
                    if (horizontal) {
                        scaleY = 1f;
                    } else {
                        scaleX = 1f;
                    }
                }
                scaleX = scaleXEnabled ? scaleX : 1f;
                scaleY = scaleYEnabled ? scaleY : 1f;
                lastGesture = ChartGesture.PINCH_ZOOM;
                zoom(scaleX, scaleY, detector.getFocusX(), detector.getFocusY());
                if (gestureListener != null) {
                    gestureListener.onChartScale(currentEvent, scaleX, scaleY);
                }
                return true;
            }
        });
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        drawBorders = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public boolean isAutoScaleMinMaxEnabled() {
        return autoScaleMinMax;
    }

    public void setAutoScaleMinMaxEnabled(boolean enabled) {
        autoScaleMinMax = enabled;
    }

    public void setDoubleTapToZoomEnabled(boolean enabled) {
        doubleTapToZoom = enabled;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public OnChartGestureListener getOnChartGestureListener() {
        return gestureListener;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public ScatterData getData() {
        return data;
    }

    /** Shows the data in full: x half a step wider on each side, values a tenth of their range. */
    public void setData(ScatterData data) {
        this.data = data;
        highlighted = null;
        float[] range = range(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
        if (range == null) {
            range = new float[4];
        }
        xMin = range[0] - 0.5f;
        xMax = range[1] + 0.5f;
        yMin = range[2];
        yMax = range[3];
        padValueRange();
    }

    /** The nearest point within 500 dp of the touch, or null. */
    public Highlight getHighlightByTouchPoint(float x, float y) {
        if (data == null) {
            return null;
        }
        Highlight nearest = null;
        float best = 500 * density;
        for (int s = 0; s < data.getDataSets().size(); s++) {
            IScatterDataSet set = data.getDataSets().get(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float distance = (float) Math.hypot(pixelX(entry.getX()) - x, pixelY(entry.getY()) - y);
                if (distance <= best) {
                    best = distance;
                    nearest = new Highlight(entry.getX(), entry.getY(), s);
                }
            }
        }
        return nearest;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled) {
            return false;
        }
        currentEvent = event;
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN && gestureListener != null) {
            gestureListener.onChartGestureStart(event, lastGesture);
        }
        scaleGestures.onTouchEvent(event);
        gestures.onTouchEvent(event);
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && gestureListener != null) {
            gestureListener.onChartGestureEnd(event, lastGesture);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF content = viewPortHandler.getContentRect();
        boolean xLabelsOnTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
        // Fixed margins of 36 dp or 8 dp, where the library sizes the offsets from the axis label
        // widths and the legend.
        content.set(axisLeft.isEnabled() ? 36 * density : 8 * density,
                (xAxis.isEnabled() && xLabelsOnTop ? 20 : 8) * density,
                getWidth() - (axisRight.isEnabled() ? 36 : 8) * density,
                getHeight() - (xAxis.isEnabled() && !xLabelsOnTop ? 20 : 8) * density);
        paint.setStyle(Paint.Style.FILL);
        if (drawGridBackground) {
            paint.setColor(0xFFF0F0F0);
            canvas.drawRect(content, paint);
        }
        drawAxes(canvas, content);
        if (drawBorders) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.BLACK);
            canvas.drawRect(content, paint);
        }
        if (data == null) {
            return;
        }
        int saved = canvas.save();
        canvas.clipRect(content);
        for (IScatterDataSet set : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                float px = pixelX(entry.getX());
                float py = pixelY(entry.getY());
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor());
                // With no shape renderer this stub draws a circle; the library logs a missing
                // renderer and draws nothing for that set, and its data sets default to a square
                // renderer.
                if (set.getShapeRenderer() != null) {
                    set.getShapeRenderer().renderShape(canvas, set, viewPortHandler, px, py, paint);
                } else {
                    canvas.drawCircle(px, py, set.getScatterShapeSize() * density / 2f, paint);
                }
                // Values are drawn for any entry count; the library draws them only while the
                // entry count is under its max visible count (100 by default) times the x zoom.
                if (set.isDrawValuesEnabled()) {
                    canvas.drawText(label(entry.getY()), px, py - set.getScatterShapeSize() * density, labelPaint);
                }
            }
        }
        canvas.restoreToCount(saved);
        Entry entry = highlighted == null ? null : data.getEntryForHighlight(highlighted);
        if (entry != null) {
            float px = pixelX(entry.getX());
            float py = pixelY(entry.getY());
            paint.setColor(data.getDataSets().get(highlighted.getDataSetIndex()).getHighLightColor());
            canvas.drawLine(px, content.top, px, content.bottom, paint);
            canvas.drawLine(content.left, py, content.right, py, paint);
            if (marker != null) {
                marker.refreshContent(entry, highlighted);
                marker.draw(canvas, px, py);
            }
        }
    }

    private void drawAxes(Canvas canvas, RectF content) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.LTGRAY);
        if (axisLeft.isEnabled() || axisRight.isEnabled()) {
            YAxis axis = axisLeft.isEnabled() ? axisLeft : axisRight;
            float step = step(axis.getGranularity(), yMax - yMin);
            for (float v = (float) Math.ceil(yMin / step) * step; v <= yMax; v += step) {
                float py = pixelY(v);
                if (axis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(content.left, py, content.right, py, paint);
                }
                float baseline = py - (labelPaint.descent() + labelPaint.ascent()) / 2f;
                if (axisLeft.isEnabled()) {
                    labelPaint.setTextAlign(Paint.Align.RIGHT);
                    canvas.drawText(label(v), content.left - 4 * density, baseline, labelPaint);
                }
                if (axisRight.isEnabled()) {
                    labelPaint.setTextAlign(Paint.Align.LEFT);
                    canvas.drawText(label(v), content.right + 4 * density, baseline, labelPaint);
                }
            }
        }
        if (xAxis.isEnabled()) {
            labelPaint.setTextAlign(Paint.Align.CENTER);
            boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;
            float step = step(xAxis.getGranularity(), xMax - xMin);
            for (float v = (float) Math.ceil(xMin / step) * step; v <= xMax; v += step) {
                float px = pixelX(v);
                if (xAxis.isDrawGridLinesEnabled()) {
                    canvas.drawLine(px, content.top, px, content.bottom, paint);
                }
                float baseline = top ? content.top - 6 * density : content.bottom + 14 * density;
                canvas.drawText(label(v), px, baseline, labelPaint);
            }
        }
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    private void zoom(float scaleX, float scaleY, float focusX, float focusY) {
        float fx = valueX(focusX);
        float fy = valueY(focusY);
        // Zoom has no limits here, so the view can zoom out past the full data or in without end;
        // the library caps the scale, with one as the smallest.
        xMin = fx - (fx - xMin) / scaleX;
        xMax = fx + (xMax - fx) / scaleX;
        yMin = fy - (fy - yMin) / scaleY;
        yMax = fy + (yMax - fy) / scaleY;
        fitValueRange();
        invalidate();
    }

    /** With auto scale, the value range is that of the points in the visible x range. */
    private void fitValueRange() {
        if (!autoScaleMinMax || data == null) {
            return;
        }
        float[] range = range(xMin, xMax);
        if (range != null) {
            yMin = range[2];
            yMax = range[3];
            padValueRange();
        }
    }

    private void padValueRange() {
        float space = yMax > yMin ? (yMax - yMin) * 0.1f : 1f;
        yMin -= space;
        yMax += space;
    }

    /** Min x, max x, min y and max y of the points whose x lies in [from, to], or null if none does. */
    private float[] range(float from, float to) {
        float[] range = {Float.MAX_VALUE, -Float.MAX_VALUE, Float.MAX_VALUE, -Float.MAX_VALUE};
        for (IScatterDataSet set : data == null ? java.util.Collections.<IScatterDataSet>emptyList() : data.getDataSets()) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry entry = set.getEntryForIndex(i);
                if (entry.getX() < from || entry.getX() > to) {
                    continue;
                }
                range[0] = Math.min(range[0], entry.getX());
                range[1] = Math.max(range[1], entry.getX());
                range[2] = Math.min(range[2], entry.getY());
                range[3] = Math.max(range[3], entry.getY());
            }
        }
        return range[0] > range[1] ? null : range;
    }

    private float step(float granularity, float span) {
        float step = granularity > 0 ? granularity : 1f;
        while (span / step > 8) {
            step *= 2;
        }
        return step;
    }

    private String label(float value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value);
    }

    private float pixelX(float x) {
        RectF content = viewPortHandler.getContentRect();
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    private float pixelY(float y) {
        RectF content = viewPortHandler.getContentRect();
        return content.bottom - (y - yMin) / (yMax - yMin) * content.height();
    }

    private float valueX(float px) {
        RectF content = viewPortHandler.getContentRect();
        return xMin + (px - content.left) / content.width() * (xMax - xMin);
    }

    private float valueY(float py) {
        RectF content = viewPortHandler.getContentRect();
        return yMin + (content.bottom - py) / content.height() * (yMax - yMin);
    }
}
