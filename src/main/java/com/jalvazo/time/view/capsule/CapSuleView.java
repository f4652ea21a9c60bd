/*
 * Draws one row of rounded capsules, one per CapSule: status 0 uses the light grey paint, status 2
 * leaves an empty slot, and any other status uses the caller's color. setData stores the list and
 * picks a layout. Mode 0 is used for more than 7 items and draws tall capsules with aligned
 * bottoms. Mode 1 draws flat capsules and widens the isWeekDay ones. computeSizes turns the
 * measured size into capsule sizes and runs from both setData and onMeasure. onDraw moves the
 * canvas to the vertical middle, then calls drawCapsule in list order, which advances the shared
 * offsetX cursor; onDraw resets that cursor afterwards.
 */
package com.jalvazo.time.view.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvazo.time.bean.CapSule;

import java.util.ArrayList;
import java.util.List;

/**
 * 胶囊形式，一排显示，底部对齐
 */
public class CapSuleView extends View {
    /**
     * Both branches of computeSizes overwrite scale and gapRatio before reading them, so these
     * starting values never reach the layout.
     */
    private float scale = 2.8f;

    private int gap;
    private int capWidth;
    private int capHeight;
    /**
     * Half the view height; onDraw translates by it, so drawCapsule places capsules around y = 0.
     */
    private float centerY;

    // 布局模式,0-间隙大
    private int layoutMode = 0;

    //工作日的缩放比例
    private float weekendScale = 1.6f;
    /**
     * Last size seen by onMeasure, kept so setData can recompute sizes; both stay 0 until the
     * first measure.
     */
    private int viewWidth;
    private int viewHeight;

    private float gapRatio = 0.15f;

    private Paint fillPaint;
    private Paint emptyPaint;

    private int dayCount = 7;
    private List<CapSule> capsules = new ArrayList<>();


    public CapSuleView(Context context) {
        super(context);
        init(null, 0);
    }

    public CapSuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CapSuleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(0xffef7f7a);
        fillPaint.setStyle(Paint.Style.FILL);

        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setColor(0xfff5f5f5);
        emptyPaint.setStyle(Paint.Style.FILL);
    }

    private void computeSizes(int viewWidth, int viewHeight) {
        if (layoutMode == 0) {
            //多于7天，竖长胶囊
            //calculate gap
            gapRatio = 0.4f;

            scale = 2.2f;
            // Mode 0 fits dayCount widths plus dayCount-1 gaps of 0.4 width. With 10 items at
            // width 1000 the divisor is 13.6, which gives capWidth 73, gap 29 and capHeight 160.
            capWidth = (int) (viewWidth / (dayCount + (dayCount - 1) * gapRatio));
            gap = (int) (capWidth * gapRatio);
            capHeight = (int) (capWidth * scale);
        } else {
            //每7天一排显示
            //calculate gap
            gapRatio = 0.25f;

            scale = 4.0f;

            // The (weekendScale-1)*widened term reserves room for every widened capsule. Example:
            // 7 days with two widened gives 7 + 1.5 + 1.2 = 9.7, so at width 970 capWidth is 100,
            // gap 25 and capHeight 25. The row fits however many capsules are widened.
            int widened = 0;
            for (CapSule c : capsules) {
                if (c.isWeekDay && c.status != 2) {
                    widened++;
                }
            }
            capWidth = (int) (viewWidth / (dayCount + (dayCount - 1) * gapRatio + (weekendScale - 1) * widened));
            gap = (int) (capWidth * gapRatio);
            //height 不随viewHeight变化
            capHeight = (int) (capWidth / scale);
        }
        centerY = viewHeight / 2f;
    }

    /**
     * Draws at the offsetX cursor and then moves it right by the slot width plus gap, so calls
     * must follow list order within one pass. A status 2 slot advances by the plain capWidth even
     * in mode 1.
     */
    public void drawCapsule(CapSule capsule, Canvas canvas) {
        int width = capWidth;
        int height = capHeight;

        if (layoutMode == 0) {
            if (capsule.status == 2) {
                //状态2不绘制，只占位
                offsetX = offsetX + width + gap;
                return;
            }

            //因为每天的Height不同，所以需要分别计算

            int heightSmall = (int) (capHeight);

            if (capsule.isWeekDay) {
                //工作日按比例加高
                heightSmall = (int) (capHeight * weekendScale);
            }

            //底部对齐，由高度倒推顶部
            int top = (int) (capHeight * weekendScale) / 2 - heightSmall;
            int left = offsetX;
            int right = offsetX + width;

            //offset已经加了gap
            offsetX = offsetX + width + gap;

            RectF space = new RectF(left, top, right, top + heightSmall);

            // A radius of half the width turns the short ends into semicircles, because mode 0
            // capsules are taller than wide.
            float rx = (right - left) * 0.5f;
            float ry = (right - left) * 0.5f;

            //由于left不同，同时top和bottom也可能不同
            Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;
            canvas.drawRoundRect(space, rx, ry, paint);

        }

        //second layout
        if (layoutMode == 1) {
            if (capsule.status == 2) {
                //状态2不绘制，只占位
                offsetX = offsetX + width + gap;
                return;
            }

            //因为每天的Width不同，所以需要分别计算

            int widthSmall = (int) (capWidth);
            // With capWidth 100 a widened capsule is 160 wide; the product is truncated to int.
            if (capsule.isWeekDay) {
                //工作日按比例加宽
                widthSmall = (int) (capWidth * weekendScale);
            }

            // Spans the height around y = 0; capHeight 25 gives -13..12 because height / 2
            // truncates.
            int top = height / 2 - height;
            int bottom = height / 2;

            int left = offsetX;
            int right = offsetX + widthSmall;

            //offset已经加了gap
            offsetX = offsetX + widthSmall + gap;

            RectF space = new RectF(left, top, right, bottom);

            // Here the radius is half the height, because mode 1 capsules are wider than tall.
            float rx = (bottom - top) * 0.5f;
            float ry = (bottom - top) * 0.5f;

            //由于left不同，同时宽度也可能不同
            Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;
            canvas.drawRoundRect(space, rx, ry, paint);

        }
    }


    private int offsetX;

    /**
     * Before the first measure the sizes come from a width of 0, and onMeasure recomputes them. An
     * empty list gives dayCount 0 and mode 1.
     */
    public void setData(List<CapSule> list, int color) {
        capsules = list;
        dayCount = list.size();
        fillPaint.setColor(color);


        //get layout mode
        if (dayCount > 7) {
            layoutMode = 0;
        } else {
            layoutMode = 1;
        }

        //use viewWidth and viewHeight to compute
        computeSizes(viewWidth, viewHeight);

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //translate with offset
        canvas.translate(0, centerY);
        for (int i = 0; i < capsules.size(); i++) {
            drawCapsule(capsules.get(i), canvas);
        }
        // drawCapsule only adds to offsetX, so resetting it here lets the next pass start at the
        // left edge.
        offsetX = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        viewWidth = width;
        viewHeight = height;

        setMeasuredDimension(width, height);

        computeSizes(viewWidth, viewHeight);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event without acting on it.
        return true;
    }
}
