// Stand-in for WheelPicker (com.aigestudio.wheelpicker): not served by Maven Central; the members the app calls.
package com.aigestudio.wheelpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the selected one in the middle, dragging moves it item by item,
 * and on release the wheel settles and reports the selected item.
 */
public class WheelPicker extends View {
    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public interface OnWheelChangeListener {
        void onWheelScrolled(int offset);

        void onWheelSelected(int position);

        void onWheelScrollStateChanged(int state);
    }

    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<?> data = new ArrayList<>();
    private int selected;
    private int visibleItemCount = 7;
    private boolean cyclic;
    private boolean curved;
    private int itemSpace;
    private int itemTextColor = 0xff888888;
    private int selectedItemTextColor = 0xff000000;
    private float downY;
    private int downSelected;
    private OnItemSelectedListener itemSelectedListener;
    private OnWheelChangeListener wheelChangeListener;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * context.getResources().getDisplayMetrics().scaledDensity);
    }

    public void setData(List<?> data) {
        this.data = data == null ? new ArrayList<>() : data;
        if (selected >= this.data.size()) selected = Math.max(0, this.data.size() - 1);
        requestLayout();
        invalidate();
    }

    public List<?> getData() {
        return data;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    public int getSelectedItemPosition() {
        return selected;
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    /**
     * An even count is kept as is. For example, a count of 6 measures six rows, but onDraw draws
     * seven because half is 3 and rows run from -3 to 3. The library instead raises an even count
     * to the next odd one.
     */
    public void setVisibleItemCount(int count) {
        visibleItemCount = Math.max(1, count);
        requestLayout();
    }

    public int getVisibleItemCount() {
        return visibleItemCount;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public boolean isCyclic() {
        return cyclic;
    }

    /** Kept for the callers; items are drawn flat. */
    public void setCurved(boolean curved) {
        this.curved = curved;
    }

    public boolean isCurved() {
        return curved;
    }

    public void setItemTextColor(int color) {
        itemTextColor = color;
        invalidate();
    }

    public void setSelectedItemTextColor(int color) {
        selectedItemTextColor = color;
        invalidate();
    }

    public void setItemTextSize(int size) {
        paint.setTextSize(size);
        requestLayout();
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public Typeface getTypeface() {
        return paint.getTypeface();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setOnWheelChangeListener(OnWheelChangeListener listener) {
        wheelChangeListener = listener;
    }

    /** Extra space between two items, in pixels. */
    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    private float itemHeight() {
        return paint.getFontSpacing() * 1.6f + itemSpace;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * visibleItemCount) + getPaddingTop() + getPaddingBottom();
        // Width takes only the default size from the spec, unlike the library, which measures the
        // widest item text.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int size = data.size();
        if (size == 0) return;
        float itemH = itemHeight();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        int half = visibleItemCount / 2;
        for (int i = -half; i <= half; i++) {
            int index = selected + i;
            if (cyclic) index = ((index % size) + size) % size;
            else if (index < 0 || index >= size) continue;
            paint.setColor(i == 0 ? selectedItemTextColor : itemTextColor);
            float y = centerY + i * itemH - (paint.descent() + paint.ascent()) / 2;
            canvas.drawText(String.valueOf(data.get(index)), getWidth() / 2f, y, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int size = data.size();
        if (size == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downSelected = selected;
                if (wheelChangeListener != null) wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_DRAGGING);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Selection jumps by whole items as the finger moves, one per itemHeight of travel
                // after rounding. There is no fling or settle animation, unlike the library's
                // smooth scrolling.
                int steps = Math.round((downY - event.getY()) / itemHeight());
                int next = downSelected + steps;
                selected = cyclic ? ((next % size) + size) % size : Math.max(0, Math.min(next, size - 1));
                if (wheelChangeListener != null) wheelChangeListener.onWheelScrolled((int) (downY - event.getY()));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (wheelChangeListener != null) {
                    wheelChangeListener.onWheelScrollStateChanged(SCROLL_STATE_IDLE);
                    wheelChangeListener.onWheelSelected(selected);
                }
                onItemSelected(selected);
                if (itemSelectedListener != null) itemSelectedListener.onItemSelected(this, data.get(selected), selected);
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Hook for subclasses, called when the wheel settles on an item. */
    protected void onItemSelected(int position) {
    }
}
