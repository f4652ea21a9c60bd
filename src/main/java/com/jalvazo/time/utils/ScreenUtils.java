package com.jalvazo.time.utils;

import android.content.Context;

public class ScreenUtils {
    /** Width of the current display in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
