package com.miroto.camera.collage

import android.net.Uri

/**
 * pieceTransforms is a map, so a piece may have no entry.
 */
data class CollageExportState(
    val imageUris: List<Uri>,
    val workMode: CollageMode,
    val template: CollageTemplate,
    val ratio: CollageRatio,
    val stitchingOrientation: StitchingOrientation,
    val pieceTransforms: Map<Int, PieceTransform>,
)
