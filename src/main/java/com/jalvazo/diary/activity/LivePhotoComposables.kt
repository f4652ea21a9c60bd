/*
 * Supplies one shared composable lambda with a RowScope receiver that emits a fixed text label,
 * for any row-content slot.
 */
package com.jalvazo.diary.activity

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal object LivePhotoComposables {

    val permissionTextLambda: @Composable (RowScope.() -> Unit) = {
        Text(text = "授权访问")
    }
}
