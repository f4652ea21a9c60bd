/*
 * Wraps content in MaterialTheme with its default colors, typography and shapes.
 */
package com.jalvazo.diary.mytab.utils

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

@Composable
fun AppMaterialTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)
