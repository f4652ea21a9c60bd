package com.jalvazo.mooda.widget.foreground

import com.jalvazo.mooda.R
import kotlin.math.abs

/** The holiday tag drawn over a day's mood: one of tag_1..tag_9, chosen by the mood. */
object MoodIconResources {
    private val tags = intArrayOf(
        R.drawable.tag_1, R.drawable.tag_2, R.drawable.tag_3, R.drawable.tag_4, R.drawable.tag_5,
        R.drawable.tag_6, R.drawable.tag_7, R.drawable.tag_8, R.drawable.tag_9
    )

    fun getIconResId(moodId: Long): Int? = if (moodId < 0) null else tags[(abs(moodId) % tags.size).toInt()]
}
