package com.miroto.camera.collage

import android.net.Uri

/**
 * pieceTransformMap is a map, so a piece may have no entry.
 */
data class CollageExportState(
    val imageUris: List<Uri>,
    val workModeSetting: CollageMode,
    val templateSetting: CollageTemplate,
    val ratioSetting: CollageRatio,
    val stitchingOrientationSetting: CollageOrientation,
    val pieceTransformMap: Map<Int, PieceTransform>,
)
