/*
 * Reloads CameraMediaStore folder lists for each media kind the caller may read: plain images,
 * live-photo images, videos and mixed images with videos. It then reloads every key found in the
 * folder cache under the same permission rules. Each load is wrapped in runCatching, so one
 * failing load is dropped and the remaining loads still run.
 */
package com.miroto.camera.picker

import android.content.Context

private suspend fun refreshHotFolders(
    context: Context,
    canReadImages: Boolean,
    canReadVideos: Boolean,
    forceRefresh: Boolean,
) {
    if (canReadImages) {
        runCatching {
            CameraMediaStore.loadFolders(
                context = context,
                isVideo = false,
                detectLivePhotos = false,
                forceRefresh = forceRefresh,
            )
        }
        runCatching {
            CameraMediaStore.loadFolders(
                context = context,
                isVideo = false,
                detectLivePhotos = true,
                forceRefresh = forceRefresh,
            )
        }
    }
    if (canReadVideos) {
        runCatching {
            CameraMediaStore.loadFolders(
                context = context,
                isVideo = true,
                detectLivePhotos = false,
                forceRefresh = forceRefresh,
            )
        }
    }
    // Mixed loads pass isVideo false with live-photo detection on, and run only when both kinds
    // are readable.
    if (canReadImages && canReadVideos) {
        runCatching {
            CameraMediaStore.loadFolders(
                context = context,
                isVideo = false,
                detectLivePhotos = true,
                mixedMedia = true,
                forceRefresh = forceRefresh,
            )
        }
    }

    // Keys are copied under the cache lock, so the loop below does not iterate the live key set
    // while loads run.
    val cachedKeys = synchronized(CameraMediaStore.folderCache) {
        CameraMediaStore.folderCache.keys.toList()
    }
    for (key in cachedKeys) {
        // Mixed keys need both permissions, video-only keys need video access, and all others need
        // image access; e.g. a video-only key is skipped when canReadVideos is false.
        val allow = when {
            key.mixedMode -> canReadImages && canReadVideos
            key.videoOnly -> canReadVideos
            else -> canReadImages
        }
        if (!allow) continue
        runCatching {
            CameraMediaStore.loadFolders(
                context = context,
                isVideo = key.videoOnly,
                detectLivePhotos = key.detectLivePhoto,
                mixedMedia = key.mixedMode,
                forceRefresh = forceRefresh,
            )
        }
    }
}
