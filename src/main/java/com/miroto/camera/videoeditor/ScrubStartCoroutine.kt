package com.miroto.camera.videoeditor

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

// Locks the strip against automatic scrolling when the user starts dragging it
internal suspend fun scrubStartCoroutine(
    onScrubStart: () -> Unit,
    userScrollLock: MutableState<Boolean>,
    lastScrubMs: MutableLongState,
) {
    // Lock first so automatic alignment stops scrolling; -1 resets the last scrub time.
    setBooleanState(userScrollLock, true)
    setLongState(lastScrubMs, -1L)
    onScrubStart()
}
