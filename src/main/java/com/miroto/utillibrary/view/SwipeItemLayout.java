/*
 * A list row that reveals its menu buttons by scrolling its own content left, together with a
 * RecyclerView touch listener that drives it. Layout places the first child across the full width
 * and the others in a line after it, so a scrollX from 0 up to the summed menu widths shows that
 * much of the menu. The listener detects a horizontal drag, feeds the finger offset to drag, and
 * on release calls settle, which animates through the OverScroller and computeScroll. The listener
 * also remembers the open row and closes it when the list is touched elsewhere.
 */
package com.miroto.utillibrary.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list row that slides left to show its menu: the first child is the row itself, the others are
 * the menu buttons laid out past its right edge. {@link OnSwipeItemTouchListener} on the list does
 * the sliding.
 */
public class SwipeItemLayout extends ViewGroup {
    /**
     * Runs the open and close animations; computeScroll applies its position on each frame.
     */
    private final OverScroller scroller;

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
    }

    private int menuWidth() {
        int width = 0;
        // Uses measured widths, so before the first measure pass this returns 0 and open has
        // nothing to reveal.
        for (int i = 1; i < getChildCount(); i++) width += getChildAt(i).getMeasuredWidth();
        return width;
    }

    public boolean isOpen() {
        // A partly open row, such as one mid-animation, also counts as open.
        return getScrollX() > 0;
    }

    public void open() {
        smoothScrollTo(menuWidth());
    }

    public void close() {
        smoothScrollTo(0);
    }

    private void smoothScrollTo(int x) {
        // Moves over 250 ms from the current scroll. At 30 with a 200-pixel menu, open scrolls by
        // 170.
        scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 250);
        // Starts the frame loop that computeScroll keeps going.
        postInvalidateOnAnimation();
    }

    /** Follows a finger that has moved [dx] pixels since the slide began at [startX]. */
    void drag(int startX, int dx) {
        // Stops any running animation so it does not fight the finger.
        scroller.forceFinished(true);
        // Moving left gives a negative dx and so a larger scroll. With startX 0 and a 200-pixel
        // menu, dx -80 gives 80, dx -300 clamps to 200, and dx +50 clamps to 0.
        scrollTo(Math.max(0, Math.min(menuWidth(), startX - dx)), 0);
    }

    /** Opens when the menu is more than half shown, else closes. */
    void settle() {
        // With a 200-pixel menu, a scroll of 101 opens and 100 closes.
        if (getScrollX() * 2 > menuWidth()) open();
        else close();
    }

    @Override
    public void computeScroll() {
        // Returns false once the animation is done, which ends the frame loop.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no children, the default measuring is used.
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View main = getChildAt(0);
        // Only the main child is measured against the parent's specs, and its height sets the row
        // height.
        measureChild(main, widthMeasureSpec, heightMeasureSpec);
        int height = main.getMeasuredHeight();
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            int width = menu.getLayoutParams().width;
            // A menu child with a positive layout width gets exactly that width. Any other value,
            // such as wrap_content or match_parent, is measured unbounded at its natural width.
            // Every menu child is as tall as the row.
            menu.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                            : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        // Menu widths are left out, so the row is as wide as its main child and the menu sits
        // outside its bounds until scrolled in.
        setMeasuredDimension(resolveSize(main.getMeasuredWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The main child takes the row's full width whatever it measured, and the menus follow
            // at their measured widths. In a 1080-pixel row with menus of 150 and 200, the main
            // child spans 0–1080 and the menus span 1080–1230 and 1230–1430.
            int width = i == 0 ? r - l : child.getMeasuredWidth();
            // Coordinates are relative to this view, which is why the height is b - t.
            child.layout(x, 0, x + width, b - t);
            x += width;
        }
    }

    /** Slides the {@link SwipeItemLayout} rows of a list; only one row stays open at a time. */
    public static class OnSwipeItemTouchListener implements RecyclerView.OnItemTouchListener {
        /**
         * How far a finger may move before it counts as a scroll, scaled for the screen.
         */
        private final int touchSlop;
        /**
         * The row under the current gesture. It is null when the touch starts on empty space or on
         * a child of another type.
         */
        private SwipeItemLayout touched;
        /**
         * The row the last gesture left open, if any.
         */
        private SwipeItemLayout opened;
        private float downX;
        private float downY;
        /**
         * The touched row's scrollX at ACTION_DOWN, so a new drag continues from wherever the row
         * already was.
         */
        private int startScroll;
        private boolean dragging;

        public OnSwipeItemTouchListener(Context context) {
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    View child = rv.findChildViewUnder(e.getX(), e.getY());
                    touched = child instanceof SwipeItemLayout ? (SwipeItemLayout) child : null;
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    // Only an open row other than the touched one is closed this way; touching the
                    // open row itself lets it be dragged.
                    if (opened != null && opened != touched && opened.isOpen()) {
                        // A touch elsewhere only closes the open row.
                        opened.close();
                        opened = null;
                        // Returning true intercepts the gesture, so it does not reach the list's
                        // rows. Because dragging stays false, onTouchEvent ignores the rest of the
                        // gesture.
                        return true;
                    }
                    // Zero when the touch did not land on a swipe row.
                    startScroll = touched == null ? 0 : touched.getScrollX();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = e.getX() - downX;
                    // The move must pass the touch slop and be more horizontal than vertical, so
                    // vertical list scrolling keeps working. With a slop of 16, dx 20 and dy 5
                    // start a drag, but dx 20 and dy 25 do not.
                    if (touched != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(e.getY() - downY)) {
                        dragging = true;
                        // Stops the list's ancestors from taking over the rest of the horizontal
                        // move.
                        rv.getParent().requestDisallowInterceptTouchEvent(true);
                    }
                    break;
                default:
                    break;
            }
            // Once this is true, RecyclerView sends the remaining events of the gesture to
            // onTouchEvent.
            return dragging;
        }

        @Override
        public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Skips gestures that never became a drag, including the one that only closed another
            // row.
            if (!dragging || touched == null) return;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    // The offset is measured from the DOWN position, not the last MOVE, so drag
                    // receives the total movement.
                    touched.drag(startScroll, (int) (e.getX() - downX));
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    touched.settle();
                    // Uses the same half-width rule as settle. Because settle has only started the
                    // animation, scrollX still holds where the finger left the row.
                    opened = touched.getScrollX() * 2 > touched.menuWidth() ? touched : null;
                    dragging = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Left empty, so requests from children do not change this listener's state.
         */
        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
