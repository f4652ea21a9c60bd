/*
 * Shows a modal dialog that fills the screen with a centered spinning progress indicator, colored
 * by whatever rememberResolvedSubjectColor returns for the optional color argument.
 */
package com.jalvazo.diary.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import com.jalvazo.diary.viewmodel.rememberResolvedSubjectColor

@Composable
fun FullScreenLoadingDialog(
    color: Color? = null
) {
    val resolvedColor = rememberResolvedSubjectColor(color)
    // The dismiss callback does nothing, so back presses and outside taps leave the dialog open;
    // callers close it only by no longer composing it.
    Dialog(onDismissRequest = { /* 全屏禁止点击外部关闭 */ }) {
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            // 使用 Material3 的不确定进度条
            CircularProgressIndicator(
                color = resolvedColor,
                strokeWidth = 3.dp
            )
        }
    }
}
