// Stand-in for BGABadgeView (cn.bingoogolapple): not served by Maven Central; the members the app calls.
package cn.bingoogolapple.badgeview;

import android.graphics.Bitmap;
import android.view.MotionEvent;

public interface BGABadgeable {
    boolean callSuperOnTouchEvent(MotionEvent event);

    boolean isShowBadge();

    void showCirclePointBadge();

    void showTextBadge(String badgeText);

    void showDrawableBadge(Bitmap bitmap);

    void hiddenBadge();

    boolean isDraggable();

    boolean isDragging();

    void setDragDismissDelegate(BGADragDismissDelegate delegate);

    BGABadgeViewHelper getBadgeViewHelper();
}
