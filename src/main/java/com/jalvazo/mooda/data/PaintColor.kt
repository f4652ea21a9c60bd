/*
 * Defines a two-color scheme, with top and bottom colors held as packed ARGB ints, and a fixed
 * palette of such schemes. Each call to getPaintColorList builds a new list of 19 PaintColor
 * objects and parses every hex string again. Both fields are var, so a scheme taken from that list
 * can have its colors changed without affecting later calls.
 */
package com.jalvazo.mooda.data

import android.graphics.Color

// 上下两种颜色组成的配色
class PaintColor(
    var topColor: Int,
    var bottomColor: Int
) {

    companion object {
        /**
         * Color.parseColor accepts both #RRGGBB and #AARRGGBB, so six-digit entries get full
         * opacity while eight-digit ones carry their own alpha byte. Entries come back in this
         * order, so a scheme's position here is its list index. A malformed string would throw
         * IllegalArgumentException when the list is built.
         */
        fun getPaintColorList() = listOf(
            PaintColor(
                Color.parseColor("#000000"),
                Color.parseColor("#FFFFFF")
            ),
            PaintColor(
                Color.parseColor("#f2a2c5"),
                Color.parseColor("#f9d886")
            ),
            PaintColor(
                Color.parseColor("#eb748b"),
                Color.parseColor("#70cce2")
            ),
            PaintColor(
                Color.parseColor("#2093cd"),
                Color.parseColor("#f4b46f")
            ),
            PaintColor(
                Color.parseColor("#ff726d"),
                Color.parseColor("#b48def")
            ),
            PaintColor(
                Color.parseColor("#ff59a2be"),
                Color.parseColor("#ff67bf74")
            ),
            PaintColor(
                Color.parseColor("#fff9a43e"),
                Color.parseColor("#fff16364")
            ),

            PaintColor(
                Color.parseColor("#F0D67E"),
                Color.parseColor("#6CAADE")
            ),
            PaintColor(
                Color.parseColor("#E37E56"),
                Color.parseColor("#E7ACA3")
            ),
            PaintColor(
                Color.parseColor("#F1D77E"),
                Color.parseColor("#ADA9D0")
            ),
            PaintColor(
                Color.parseColor("#92CDDE"),
                Color.parseColor("#AEDCD0")
            ),
            PaintColor(
                Color.parseColor("#72CAC3"),
                Color.parseColor("#F9E3AE")
            ),
            PaintColor(
                Color.parseColor("#9BE0D5"),
                Color.parseColor("#CAB7A1")
            ),
            PaintColor(
                Color.parseColor("#7D666A"),
                Color.parseColor("#EB6032")
            ),
            PaintColor(
                Color.parseColor("#B6D963"),
                Color.parseColor("#E86C89")
            ),
            PaintColor(
                Color.parseColor("#F0C342"),
                Color.parseColor("#58B99D")
            ),
            PaintColor(
                Color.parseColor("#5DB6EB"),
                Color.parseColor("#53A949")
            ),
            PaintColor(
                Color.parseColor("#918FBD"),
                Color.parseColor("#E9708B")
            ),
            PaintColor(
                Color.parseColor("#F7C844"),
                Color.parseColor("#5DB5EB")
            )
        )
    }
}
