package com.jalvazo.diary.activity.member

internal data class ReviewVisit(
    val startedElapsed: Long,
    val bootCount: Int,
    val departed: Boolean = false,
    val returned: Boolean = false
) {
    // Starts the window again when the elapsed clock went backwards or the device rebooted in between.
    fun restart(elapsedRealtime: Long, currentBootCount: Int): ReviewVisit {
        // A negative boot count on either side means unknown, so only the backwards-clock check
        // applies then.
        return if (elapsedRealtime < startedElapsed || bootCount >= 0 && currentBootCount >= 0 && bootCount != currentBootCount) {
            copy(startedElapsed = elapsedRealtime, bootCount = currentBootCount)
        } else {
            this
        }
    }

    // Remaining time of the window, rounded up to whole seconds.
    fun remainingSeconds(elapsedRealtime: Long): Int {
        val elapsed = (elapsedRealtime - startedElapsed).coerceAtLeast(0L)
        val remaining = (windowMillis - elapsed).coerceAtLeast(0L)
        // Rounds up, so 1 ms left still reports 1 second and 59,001 ms reports 60.
        return ((remaining + 999L) / 1000L).toInt()
    }

    fun isComplete(elapsedRealtime: Long): Boolean {
        return departed && returned && remainingSeconds(elapsedRealtime) == 0
    }

    companion object {
        const val windowMillis = 60_000L
    }
}
