/*
 * Forces the activity's requested screen orientation to follow how the device is physically held.
 * Device rotation in degrees from OrientationEventListener is mapped onto four ActivityInfo
 * orientations. Callbacks arrive only after the caller calls enable().
 */
package com.jalvazo.time.utils;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationHelper extends OrientationEventListener {
    private final Activity activity;

    public OrientationHelper(Activity activity) {
        super(activity);
        this.activity = activity; //获取当前Activity对象
    }

    @Override
    public void onOrientationChanged(int orientation) {
        if (null != activity) {
            int ori = activity.getRequestedOrientation(); //获取当前请求的屏幕方向（ActivityInfo常量）
            // Readings of exactly 45, 135, 225 or 315 fall between the ranges and change nothing.
            // So does ORIENTATION_UNKNOWN (-1), which the listener reports when the device lies
            // flat.
            if ((orientation >= 0 && orientation < 45) || orientation > 315) { //屏幕转到正竖屏
                //切换竖屏方向：
                if (ori != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && orientation != 9) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
            } else if (orientation > 225 && orientation < 315) { //屏幕转到正横屏
                //切换横屏方向：
                if (ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            } else if (orientation > 45 && orientation < 135) { //屏幕转到反横屏
		        //切换反横屏方向：
                if (ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                }
            } else if (orientation > 135 && orientation < 225) { //屏幕转到反竖屏
                //切换反竖屏方向：
                if (ori != ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT) {
                    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                }
            }
        }
    }
}
