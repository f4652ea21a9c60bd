/*
 * dp is converted through the display density and sp through the density and the font scale, then
 * rounded to the nearest pixel. At density 2.75, 10 dp gives 27.5, which rounds to 28.
 */
package com.jalvazo.time.utils;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to whole pixels for the given context's display. */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }
}
