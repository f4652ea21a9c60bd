// Stand-in for CalendarView (com.haibin.calendarview): not served by Maven Central; the members the app calls.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The day grid of a CalendarView, seven days a row: the paints and cell size that subclasses draw
 * with, and taps and flings handed to the CalendarView.
 */
public abstract class BaseView extends View {
    protected Paint mCurMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mOtherMonthTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSchemePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected int mItemWidth;
    protected int mItemHeight;

    List<Calendar> items = new ArrayList<>();
    Calendar selected;
    CalendarView calendarView;
    private final GestureDetector gestures;

    /**
     * Paint colours, a 16sp text size and a 56dp row height are fixed here, whereas the library
     * takes them from the CalendarView's attributes.
     */
    public BaseView(Context context) {
        super(context);
        float textSize = 16 * getResources().getDisplayMetrics().scaledDensity;
        for (Paint paint : new Paint[] {mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint}) {
            paint.setTextSize(textSize);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        mCurMonthTextPaint.setColor(0xFF333333);
        mOtherMonthTextPaint.setColor(0xFFBBBBBB);
        mSchemeTextPaint.setColor(Color.WHITE);
        mSelectTextPaint.setColor(0xFF333333);
        mSchemePaint.setColor(0xFF4A90E2);
        mSelectedPaint.setColor(0xFF4A90E2);
        mSelectedPaint.setStyle(Paint.Style.STROKE);
        mSelectedPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        mItemHeight = (int) (56 * getResources().getDisplayMetrics().density);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                int column = (int) (e.getX() / Math.max(1, mItemWidth));
                int index = (int) (e.getY() / mItemHeight) * 7 + Math.min(6, column);
                if (calendarView != null && index >= 0 && index < items.size()) {
                    calendarView.select(items.get(index), true);
                }
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // Here a fling that is wider than it is tall turns the page; in the library,
                // swiping between months is done by the calendar's ViewPager, not by this view.
                if (calendarView != null && Math.abs(velocityX) > Math.abs(velocityY)) {
                    calendarView.page(velocityX < 0 ? 1 : -1);
                }
                return true;
            }
        });
    }

    /** Called before each drawing pass. */
    protected void onPreviewHook() {
    }

    /** Called before each cell is drawn, with its top-left corner. */
    protected void onLoopStart(int x, int y) {
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        mItemWidth = width / 7;
        setMeasuredDimension(width, Math.max(1, items.size() / 7) * mItemHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event);
    }
}
