package com.miroto.mumulibrary.utils

import android.graphics.Color

object ColorUtils {
    /** Parses "#RRGGBB" or "#AARRGGBB"; [defaultColor] when the text is empty or malformed. */
    @JvmStatic
    fun parseColor(color: String?, defaultColor: Int): Int =
        runCatching { Color.parseColor(color!!.trim()) }.getOrDefault(defaultColor)
}
