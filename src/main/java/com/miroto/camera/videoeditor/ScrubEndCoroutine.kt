package com.miroto.camera.videoeditor

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState

// Releases the scroll lock when the user stops dragging the strip
internal suspend fun scrubEndCoroutine(
    onScrubEnd: () -> Unit,
    userScrollLock: MutableState<Boolean>,
    lastScrubMs: MutableLongState,
) {
    // Unlock so automatic alignment resumes; -1 resets the last scrub time.
    setBooleanState(userScrollLock, false)
    setLongState(lastScrubMs, -1L)
    onScrubEnd()
}
