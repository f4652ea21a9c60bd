/*
 * Draws the same seven-column weekly grid as the numbered squares, but as unlabelled circles, one
 * per CapSule. The column comes from weekDay. The row comes from the offsetY cursor, which
 * drawCapsule moves down after each weekDay 7 item and onDraw resets after each pass. onMeasure
 * sizes cells from the width and reports six rows of height.
 */
package com.jalvazo.time.view.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalvazo.time.bean.CapSule;

import java.util.ArrayList;
import java.util.List;

/**
 * 圆点形式，按星期排列，最多6行
 */
public class CapsuleViewDot31 extends View {

    private int cellWidth;//圆点原大小
    private int cellHeight;

    private int gap;
    private int contentHeight;

    private float gapRatio = 0.6f;

    private int viewWidth;

    private int daysPerWeek = 7;

    private Paint fillPaint;
    private Paint emptyPaint;

    private List<CapSule> capsules = new ArrayList<>();


    public CapsuleViewDot31(Context context) {
        super(context);
        init(null, 0);
    }

    public CapsuleViewDot31(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CapsuleViewDot31(Context context, AttributeSet attrs, int defStyle) {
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

    /**
     * With gapRatio 0.6 at width 1080 the divisor is 10.6, so cellWidth is 101 and gap 60.
     */
    private void computeCellSize(int viewWidth) {
        //一行7格，格间距为格宽的gapRatio倍
        cellWidth = (int) (viewWidth / (daysPerWeek + (daysPerWeek - 1) * gapRatio));
        gap = (int) (cellWidth * gapRatio);
        cellHeight = cellWidth;

    }


    /**
     * Each circle is inscribed in its square cell; status 0 uses emptyPaint and any other status
     * uses fillPaint. Calls must follow list order because the row depends on earlier weekDay 7
     * items.
     */
    public void drawCapsule(CapSule capsule, Canvas canvas) {
        int width = cellWidth;
        int height = cellHeight;

        //按星期几定列
        int col = capsule.weekDay - 1;

        //左起始
        int left = lastX = col * (gap + width);

        //顶起始位置
        int top = offsetY;

        //底结束位置
        int bottom = top + height;

        //右结束位置
        int right = left + width;

        //居中的坐标
        int centerX = (left + right) / 2;
        int centerY = (top + bottom) / 2;

        //一周结束后换到下一行
        if (capsule.weekDay == 7) {
            // The center was already computed from top, so only later items move to the next row.
            offsetY += (width + gap);
        }

        Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;
        // The division is done on ints, so an odd width loses half a pixel: width 101 gives radius
        // 50.
        float radius = (right - left) / 2;

        canvas.drawCircle(centerX, centerY, radius, paint);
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

        for (int i = 0; i < capsules.size(); i++) {
            drawCapsule(capsules.get(i), canvas);
        }
        // Reset so the next pass starts again from the top row.
        lastX = 0;
        offsetY = 0;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        viewWidth = width;

        computeCellSize(width);
        // 6*101 + 5*60 = 906 at width 1080, whatever the list length or height spec.
        setMeasuredDimension(width, contentHeight = 6 * cellWidth + 5 * gap);
    }

    private int offsetY;
    private int lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
