/*
 * Draws a year as a grid of small rounded squares, seven rows high and 53 columns wide, filled
 * column by column from list position alone. setData always stores the list, but it applies the
 * color and redraws only when the list holds 365 or 366 items. onMeasure sizes the cells so 53
 * columns fit the width and reports seven rows of height.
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
 * 365天之 垂直flow显示
 */
public class CapsuleViewDot365 extends View {

    private int cellWidth;
    private int cellHeight;

    private int gap;
    private int contentHeight;

    private float gapRatio = 0.4f;


    private int viewWidth;

    /**
     * The column count used for sizing; 366 items still fit, because position 365 falls in column
     * 52.
     */
    private int weekCount = 53;
    private int dayCount = 365;

    private Paint fillPaint;
    private Paint emptyPaint;

    private List<CapSule> capsules = new ArrayList<>();


    public CapsuleViewDot365(Context context) {
        super(context);
        init(null, 0);
    }

    public CapsuleViewDot365(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CapsuleViewDot365(Context context, AttributeSet attrs, int defStyle) {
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

    private void computeCellSize(int viewWidth) {
        //横向按周数均分，格间距为格宽的gapRatio倍
        cellWidth = (int) (viewWidth / (weekCount + (weekCount - 1) * gapRatio));
        gap = (int) (cellWidth * gapRatio);
        cellHeight = cellWidth;

    }


    /**
     * Position alone fixes the cell: row pos % 7 and column pos / 7. So pos 8 lands in column 1,
     * row 1, and pos 364 in column 52, row 0. weekDay is not read, and offsetY and lastX are
     * recomputed for each call, so call order does not affect placement.
     */
    public void drawCapsule(CapSule capsule, int pos, Canvas canvas) {
        int width = cellWidth;
        int height = cellHeight;

        //每列7天，竖向排列
        int row = pos % 7;

        //顶起始位置
        int top = offsetY = row * (height + gap);

        //左起始
        int col = pos / 7;

        int left = lastX = col * (gap + width);

        //底结束位置
        int bottom = top + height;

        //右结束位置
        int right = left + width;

        Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;
        float rx = (right - left) * 0.25f;
        float ry = (right - left) * 0.25f;

        RectF space = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(space, rx, ry, paint);
    }


    /**
     * For any other size the list and dayCount are still replaced, but the color stays and no
     * redraw is requested.
     */
    public void setData(List<CapSule> capsules, int color) {
        this.capsules = capsules;
        dayCount = capsules.size();
        if (dayCount == 365 || dayCount == 366) {
            fillPaint.setColor(color);
            computeCellSize(viewWidth);
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        for (int i = 0; i < capsules.size(); i++) {
            drawCapsule(capsules.get(i), i, canvas);
        }
        lastX = 0;
        offsetY = 0;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        viewWidth = width;

        computeCellSize(width);
        // 7*14 + 6*5 = 128 at width 1080, ignoring the height spec.
        setMeasuredDimension(width, contentHeight = 7 * cellWidth + 6 * gap);
    }

    private int offsetY;
    private int lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch event without acting on it.
        return true;
    }
}
