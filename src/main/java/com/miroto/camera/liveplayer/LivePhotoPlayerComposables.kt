/*
 * Shares a composable button-content lambda that shows a fixed Chinese text label.
 */
package com.miroto.camera.liveplayer

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

object LivePhotoPlayerComposables {
    val buttonLabel: @Composable RowScope.() -> Unit = { Text("授权访问") }
}
