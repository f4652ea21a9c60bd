/*
 * Turns pinch and pan gestures on one collage piece into an updated transform, marks that piece as
 * selected and reports the change. The current transform comes from the shared map, or identity if
 * the piece has none.
 */
package com.miroto.camera.collage

import androidx.compose.foundation.gestures.detectTransformGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

internal class PieceDragGestureHandler(
    private val pieceTransforms: Map<Int, PieceTransform>,
    private val index: Int,
    private val onPieceSelected: (Int?) -> Unit,
    private val onPieceTransformChanged: (Int, PieceTransform) -> Unit,
    private val draggingPiece: MutableState<Int?>
) {
    suspend fun PointerInputScope.handleDrag() {
        detectTransformGestures(panZoomLock = false) { _, pan, zoom, _ ->
            // Ignore transforms while a piece is being dragged
            if (draggingPiece.value != null) return@detectTransformGestures
            val connectedTransform = pieceTransforms[index] ?: PieceTransform.identity()
            // Scale stays between 1 and 3. Pan is stored as a fraction of the gesture area, so a
            // 50px drag across a 200px-wide area adds 0.25 to panX.
            val updatedTransform = connectedTransform.copy(
                scale = (connectedTransform.scale * zoom).coerceIn(1f, 3f),
                panX = connectedTransform.panX + pan.x / size.width,
                panY = connectedTransform.panY + pan.y / size.height,
            )
            onPieceSelected(index)
            onPieceTransformChanged(index, updatedTransform)
        }
    }
}
