package com.jalvazo.mooda.span

/** Taps on the diary's top card: the title text, or the mood icon (which switches the mood). */
interface MoodaEditTextCallback {
    fun onTitleClick()

    fun onMoodChange(moodId: Long)
}
