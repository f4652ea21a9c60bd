// Stand-in for BGABadgeView (cn.bingoogolapple): not served by Maven Central; the members the app calls.
package cn.bingoogolapple.badgeview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** Draws a red dot, a number or a bitmap badge at one edge of its view. */
public class BGABadgeViewHelper {
    public enum BadgeGravity {
        RightTop, RightCenter, RightBottom
    }

    private final View view;
    private final BGABadgeable badgeable;
    private final BadgeGravity gravity;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private boolean showBadge;
    private String text;
    private Bitmap bitmap;
    private BGADragDismissDelegate dragDismissDelegate;

    /**
     * attrs is ignored here, unlike the library, which reads the badge's style from the view's XML
     * attributes.
     */
    public BGABadgeViewHelper(BGABadgeable badgeable, Context context, AttributeSet attrs, BadgeGravity gravity) {
        this.badgeable = badgeable;
        this.view = (View) badgeable;
        this.gravity = gravity;
        density = context.getResources().getDisplayMetrics().density;
        paint.setTextSize(10 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        view.setWillNotDraw(false);
    }

    public boolean isShowBadge() {
        return showBadge;
    }

    public void showCirclePointBadge() {
        show(null, null);
    }

    public void showTextBadge(String badgeText) {
        show(badgeText, null);
    }

    public void showDrawable(Bitmap bitmap) {
        show(null, bitmap);
    }

    private void show(String text, Bitmap bitmap) {
        showBadge = true;
        this.text = text;
        this.bitmap = bitmap;
        view.postInvalidate();
    }

    public void hiddenBadge() {
        showBadge = false;
        view.postInvalidate();
    }

    /**
     * Always false here, unlike the library, where a badge can be dragged away to dismiss it. As a
     * result, the delegate stored by setDragDismissDelegate is never called.
     */
    public boolean isDraggable() {
        return false;
    }

    public boolean isDragging() {
        return false;
    }

    public void setDragDismissDelegate(BGADragDismissDelegate delegate) {
        dragDismissDelegate = delegate;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return badgeable.callSuperOnTouchEvent(event);
    }

    public void drawBadge(Canvas canvas) {
        if (!showBadge) return;
        float radius = (text == null ? 4 : 8) * density;
        float cx = view.getWidth() - radius - 2 * density;
        float cy = gravity == BadgeGravity.RightTop ? radius : gravity == BadgeGravity.RightBottom ? view.getHeight() - radius : view.getHeight() / 2f;
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, cx - bitmap.getWidth() / 2f, cy - bitmap.getHeight() / 2f, paint);
            return;
        }
        paint.setColor(Color.RED);
        canvas.drawCircle(cx, cy, radius, paint);
        if (text != null) {
            paint.setColor(Color.WHITE);
            canvas.drawText(text, cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }
}
