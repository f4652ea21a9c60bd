/*
 * Bundles a finished live photo conversion's output files, cover time, vendor container mode and
 * sizes.
 */
package com.miroto.camera.livephoto

import java.io.File

/**
 * companionVideoFile defaults to null, so it may be left out when constructing.
 */
data class LivePhotoConversionResult(
    val outputFile: File,
    val companionVideoFile: File? = null,
    val coverTimeMs: Long,
    val containerMode: LivePhotoVendor,
    val coverJpegSize: Int,
    val outputSize: Long,
)
