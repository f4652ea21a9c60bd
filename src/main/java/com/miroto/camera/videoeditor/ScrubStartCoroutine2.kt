/*
 * Begins a scrub by setting the lock that lets ScrubPositionCollector report times, resetting
 * lastScrubMs, and then calling onScrubStart.
 */
package com.miroto.camera.videoeditor

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

private suspend fun scrubStartCoroutine2(
    onScrubStart: () -> Unit, userScrollLock: MutableState<Boolean>,
    lastScrubMs: MutableLongState, offset: Offset
) {
    userScrollLock.value = true
    lastScrubMs.value = -1L
    onScrubStart()
}
