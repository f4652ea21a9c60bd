// Stand-in for BGABadgeView (cn.bingoogolapple): not served by Maven Central; the members the app calls.
package cn.bingoogolapple.badgeview;

public interface BGADragDismissDelegate {
    void onDismiss(BGABadgeable badgeable);
}
