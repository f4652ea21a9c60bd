/*
 * Draws one square, rounded grid cell for the live photo at a given index. If the item's id is in
 * failedPlaybackIds, the cell shows a failure pane. Otherwise an AndroidView hosts a player view
 * made by LivePhotoPlayerFactory and wired by a PlayerBinder. Both snapshot lists are shared with
 * the binder and its listeners, so an id that a listener adds to failedPlaybackIds recomposes this
 * cell into the pane.
 */
package com.jalvazo.diary.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.miroto.camera.liveplayer.LivePhotoPlayerView

/**
 * Items are indexed directly, so every index passed to invoke must lie within the bounds of items.
 */
internal class LivePhotoGridItemContent(
    private val items: List<LivePhotoItem>,
    private val failedPlaybackIds: SnapshotStateList<String>,
    private val onPlaybackRequested: (LivePhotoPlayerView) -> Unit,
    private val requestedPlaybackIds: SnapshotStateList<String>,
) {
    @Composable
    operator fun invoke(scope: LazyGridItemScope, i: Int) {
        val item = items[i]
        Box(
            modifier = Modifier
                .padding(6.dp)
                .fillMaxWidth()
                .aspectRatio(1f)
                .clip(RoundedCornerShape(10.dp))
                .background(Color(0xFFE9E9E9)),
            contentAlignment = Alignment.TopStart
        ) {
            // Reading the snapshot list here subscribes the cell, so a failure recorded later by
            // the error listener swaps the player for the pane.
            if (failedPlaybackIds.contains(item.id)) {
                LivePhotoPlaybackFailurePane(modifier = Modifier.fillMaxSize())
            } else {
                // Rebinding is only needed when the item or the request callback changes.
                val binder = remember(item, onPlaybackRequested) {
                    PlayerBinder(
                        item = item,
                        requestedPlaybackIds = requestedPlaybackIds,
                        failedPlaybackIds = failedPlaybackIds,
                        onPlaybackRequested = onPlaybackRequested,
                    )
                }

                // The factory builds the view once, and update runs bind after creation and again
                // whenever a newly remembered binder replaces the method reference.
                AndroidView(
                    factory = LivePhotoPlayerFactory,
                    modifier = Modifier.fillMaxSize(),
                    update = binder::bind,
                )
            }
        }
    }
}
