/*
 * Draws a month-style grid of rounded squares seven columns wide, one per CapSule, each labelled
 * with its list position plus one. drawCapsule takes the column from weekDay and reads the row
 * from the shared offsetY cursor, which it moves down after each weekDay 7 cell. This means the
 * list must be in date order, and onDraw resets the cursor after each pass. onMeasure sizes the
 * square cells from the width alone and reports six rows of height.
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
import com.jalvazo.time.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 方格形式，按星期排列，带日期序号
 */
public class CapsuleViewCube31 extends View {

    private int cellWidth;
    private int cellHeight;

    private int gap;
    private int contentHeight;

    private float gapRatio = 0.4f;


    private int viewWidth;

    private int daysPerWeek = 7;

    private Paint fillPaint;
    private Paint emptyPaint;
    private Paint textPaint;

    private List<CapSule> capsules = new ArrayList<>();


    public CapsuleViewCube31(Context context) {
        super(context);
        init(null, 0);
    }

    public CapsuleViewCube31(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public CapsuleViewCube31(Context context, AttributeSet attrs, int defStyle) {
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

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(DensityUtils.dpToPx(getContext(), 15.0F));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xff000000);
    }

    /**
     * Seven cells and six gaps fill the width: at 1080 the divisor is 9.4, so cellWidth is 114 and
     * gap 45.
     */
    private void computeCellSize(int viewWidth) {
        //一行7格，格间距为格宽的gapRatio倍
        cellWidth = (int) (viewWidth / (daysPerWeek + (daysPerWeek - 1) * gapRatio));
        gap = (int) (cellWidth * gapRatio);
        cellHeight = cellWidth;

    }


    /**
     * weekDay 1 maps to the leftmost column and 7 to the rightmost; pos is used only for the
     * label. A first item with weekDay 4 starts at x = 3 * (45 + 114) = 477 in the top row.
     */
    public void drawCapsule(CapSule capsule, Canvas canvas, int pos) {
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

        //一周结束后换到下一行
        if (capsule.weekDay == 7) {
            // top was already read into a local, so this cell stays on its row and only later
            // cells move down one cell plus one gap.
            offsetY += (width + gap);
        }

        // The corner radius is a quarter of the cell side.
        float rx = (right - left) * 0.25f;
        float ry = (right - left) * 0.25f;

        //居中的坐标
        int cx = (left + right) / 2;
        int cy = (top + bottom) / 2;

        Paint paint = capsule.status == 0 ? emptyPaint : fillPaint;
        RectF space = new RectF(left, top, right, bottom);
        canvas.drawRoundRect(space, rx, ry, paint);

        // FontMetrics top is negative and bottom positive, so subtracting their average from cy
        // puts the baseline where the text box is centered in the cell.
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();

        // 计算文字的垂直居中位置
        float textY = cy - (fontMetrics.top + fontMetrics.bottom) / 2.0F;

        // 绘制文字
        String text = String.valueOf(pos + 1);
        canvas.drawText(text, cx, textY, textPaint);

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
            drawCapsule(capsules.get(i), canvas, i);
        }
        // Both cursors return to 0 so the next pass starts at the top-left.
        lastX = 0;
        offsetY = 0;

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        viewWidth = width;

        computeCellSize(width);
        // The height is six rows and five gaps whatever the list or height spec: 6*114 + 5*45 =
        // 909 at width 1080.
        setMeasuredDimension(width, contentHeight = 6 * cellWidth + 5 * gap);
    }

    private int offsetY;
    private int lastX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
