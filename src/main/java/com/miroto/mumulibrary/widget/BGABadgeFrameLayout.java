/*
 * A FrameLayout that can show a circle point, text or bitmap badge. It hands every BGABadgeable
 * call to one BGABadgeViewHelper, which is built in the constructor with the badge placed at the
 * right center. Touches go to the helper, and callSuperOnTouchEvent is its way to reach
 * FrameLayout's own touch handling without passing back through the override. Drawing runs the
 * children first and the badge last.
 */
package com.miroto.mumulibrary.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import cn.bingoogolapple.badgeview.BGABadgeViewHelper;
import cn.bingoogolapple.badgeview.BGABadgeable;
import cn.bingoogolapple.badgeview.BGADragDismissDelegate;

public class BGABadgeFrameLayout extends FrameLayout implements BGABadgeable {
    /**
     * Set in the three-argument constructor, which the other two chain to, so it is never null
     * once construction finishes.
     */
    private BGABadgeViewHelper badgeViewHelper;

    public BGABadgeFrameLayout(Context context) {
        // A null attribute set and a default style of 0 both flow into the full constructor.
        this(context, null);
    }

    public BGABadgeFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BGABadgeFrameLayout(Context context, AttributeSet attrs,
                               int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgeViewHelper = new BGABadgeViewHelper(this, context, attrs,
                BGABadgeViewHelper.BadgeGravity.RightCenter);
    }

    @Override
    public boolean callSuperOnTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    @Override
    public boolean isShowBadge() {
        return badgeViewHelper.isShowBadge();
    }

    @Override
    public void showCirclePointBadge() {
        badgeViewHelper.showCirclePointBadge();
    }

    @Override
    public void showTextBadge(String badgeText) {
        badgeViewHelper.showTextBadge(badgeText);
    }

    @Override
    public void showDrawableBadge(Bitmap bitmap) {
        badgeViewHelper.showDrawable(bitmap);
    }

    @Override
    public void hiddenBadge() {
        badgeViewHelper.hiddenBadge();
    }

    @Override
    public boolean isDraggable() {
        return badgeViewHelper.isDraggable();
    }

    @Override
    public boolean isDragging() {
        return badgeViewHelper.isDragging();
    }

    @Override
    public void setDragDismissDelegate(BGADragDismissDelegate delegate) {
        badgeViewHelper.setDragDismissDelegate(delegate);
    }

    @Override
    public BGABadgeViewHelper getBadgeViewHelper() {
        return badgeViewHelper;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return badgeViewHelper.onTouchEvent(event);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        badgeViewHelper.drawBadge(canvas);
    }
}
