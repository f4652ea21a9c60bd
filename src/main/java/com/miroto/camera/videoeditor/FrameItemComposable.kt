/*
 * Renders one timeline frame thumbnail for a lazy-list index at the given frame width and a fixed
 * 50 dp height, passing frameModifier whether the item is the first or last frame.
 */
package com.miroto.camera.videoeditor

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

private class FrameItemComposable(
    private val items: List<TimelineFrameItem>,
    private val frameWidth: Dp,
    private val frameSizePx: Int,
    private val frames: List<TimelineFrameItem>,
) {
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        val item = items[index]
        // The first and last flags come from the item's own itemIndex checked against frames, not
        // from the lazy index; e.g. with 10 frames only itemIndex 0 and itemIndex 9 pass true.
        FrameItem(
            item = item,
            frameWidth = frameWidth,
            frameSizePx = frameSizePx,
            modifier = frameModifier(
                Modifier.width(frameWidth).height(50.dp),
                item.itemIndex == 0,
                item.itemIndex == frames.lastIndex,
            ),
        )
    }
}
