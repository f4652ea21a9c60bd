/*
 * Converts a dp value to whole pixels with the context's display metrics, dropping any fraction.
 */
package app.dimens

import android.content.Context
import android.util.TypedValue

fun dpToPx(context: Context, dp: Int): Int {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), context.resources.displayMetrics).toInt()
}
