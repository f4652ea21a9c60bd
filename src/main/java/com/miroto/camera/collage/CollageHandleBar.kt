/*
 * End points of the handle bar on a shared cell edge.
 */
package com.miroto.camera.collage

import androidx.compose.ui.geometry.Offset

data class CollageHandleBar(val start: Offset, val end: Offset)
