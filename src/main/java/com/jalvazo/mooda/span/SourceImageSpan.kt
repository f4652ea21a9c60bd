/*
 * Declares an ImageSpan that keeps its source in moodaSrc; AudioTagHandler searches for this type
 * when it closes an audio tag.
 */
package com.jalvazo.mooda.span

import android.graphics.drawable.Drawable
import android.text.style.ImageSpan

class SourceImageSpan(
    drawable: Drawable,
    val moodaSrc: String
) : ImageSpan(drawable, moodaSrc)
