/*
 * Draws a single row of rounded squares, one per CapSule, sized so that 31 cells and 30 gaps fill
 * the width whatever the list length. drawCapsule places each cell at the shared lastX cursor and
 * moves the cursor right, so onDraw calls it in list order and resets lastX afterwards. onMeasure
 * makes the view one cell tall and stores half that height, which onDraw uses to center the row.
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
 * 31天均分一排形式
 */
public class CapsuleViewLine31 extends View {

    private int cellWidth;//格子原大小
    private int cellHeight;

    private int gap;
    private int contentHeight;

    /**
     * Half the measured height; onDraw translates by it so cells drawn around y = 0 fall inside
     * the view.
     */
    private float offsetY;
    private float gapRatio = 0.3f;

    private int viewWidth;

    /**
     * Fixed at 31; setData does not change it, so the cell size never depends on the list.
     */
    private int dayCount = 31;

    private Paint fillPaint;
    private Paint emptyPaint;

    private List<CapSule> capsules = new ArrayList<>();


    public CapsuleViewLine31(Context context) {
        super(context);
        init(null, 0);
    }

    public CapsuleViewLine31(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CapsuleViewLine31(Context context, AttributeSet attrs, int defStyle) {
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
        //一排均分，格间距为格宽的gapRatio倍
        cellWidth = (int) (viewWidth / (dayCount + (dayCount - 1) * gapRatio));
        gap = (int) (cellWidth * gapRatio);
        cellHeight = cellWidth;

    }


    public void drawCapsule(CapSule capsule, Canvas canvas) {
        int width = cellWidth;

        //底结束位置
        int bottom = cellHeight / 2;

        //顶起始位置
        int top = bottom - cellHeight;

        //左起始

        int left = lastX;

        //右结束位置
        int right = left + width;

        //移动到下一格
        lastX = left + width + gap;

        Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;

        // The corner radius is a quarter of the cell side.
        float rx = (right - left) * 0.25f;
        float ry = (right - left) * 0.25f;


        RectF space = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(space, rx, ry, paint);

    }


    public void setData(List<CapSule> list, int color) {
        capsules = list;
        fillPaint.setColor(color);
        computeCellSize(viewWidth);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.translate(0, offsetY);


        for (int i = 0; i < capsules.size(); i++) {
            drawCapsule(capsules.get(i), canvas);
        }
        // drawCapsule only moves lastX right, so the reset makes the next pass start at the left
        // edge.
        lastX = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        viewWidth = width;

        computeCellSize(width);
        // The height is one cell, taken from the width and ignoring the height spec.
        setMeasuredDimension(width, contentHeight = cellWidth);

        offsetY = contentHeight / 2f;
    }

    private int lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
