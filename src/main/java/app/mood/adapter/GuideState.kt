package app.mood.adapter

import android.content.Context

/** Whether the list's two one-time hints were seen: first the swipe hint, then the drag hint. */
class GuideState(context: Context) {
    private val prefs = context.getSharedPreferences("mood_guide", Context.MODE_PRIVATE)

    fun isFirstDone() = prefs.getBoolean("swipe", false)

    fun setFirstDone(done: Boolean) = prefs.edit().putBoolean("swipe", done).apply()

    fun isSecondDone() = prefs.getBoolean("drag", false)

    fun setSecondDone(done: Boolean) = prefs.edit().putBoolean("drag", done).apply()
}
