/*
 * Builds each cell's player view from the context AndroidView supplies, with playback unmuted.
 */
package com.jalvazo.diary.activity

import android.content.Context
import com.miroto.camera.liveplayer.LivePhotoPlayerView

internal object LivePhotoPlayerFactory : (Context) -> LivePhotoPlayerView {
    override fun invoke(viewContext: Context): LivePhotoPlayerView =
        LivePhotoPlayerView(viewContext).apply {
            muted = false
        }
}
