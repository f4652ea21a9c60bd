package com.jalvazo.time.utils

import com.miroto.mumulibrary.bus.LiveEventBus

/** Tells open screens that habit check-ins changed, with the change in check-ins (1 for a new one). */
object HabitEvents {
    const val CHECK_IN_CHANGED = "habit_check_in_changed"

    fun postCheckInChanged(delta: Int) {
        LiveEventBus.get().with(CHECK_IN_CHANGED, Int::class.javaObjectType).post(delta)
    }
}
