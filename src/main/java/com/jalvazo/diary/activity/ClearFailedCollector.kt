/*
 * Clears the shared list of failed playback ids and then calls onCleared each time true is
 * emitted; false values do nothing.
 */
package com.jalvazo.diary.activity

import androidx.compose.runtime.snapshots.SnapshotStateList
import kotlinx.coroutines.flow.FlowCollector

internal class ClearFailedCollector(
    private val failedPlaybackIds: SnapshotStateList<String>,
    private val onCleared: () -> Unit,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            failedPlaybackIds.clear()
            onCleared()
        }
    }
}
