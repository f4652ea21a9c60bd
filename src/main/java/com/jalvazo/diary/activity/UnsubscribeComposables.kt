/*
 * Assembles the unsubscribe screen's full-size content. A Box aligned to top-start stacks a skin
 * background beneath UnsubscribeScreen, and that screen runs inside AppMaterialTheme. Inside the
 * theme, the view model returned by getGlobalViewModel on the current Context is provided through
 * GlobalVMLocal, so the screen reads it without parameters.
 */
package com.jalvazo.diary.activity

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.jalvazo.diary.mytab.utils.AppMaterialTheme
import com.jalvazo.diary.util.getGlobalViewModel
import com.jalvazo.diary.view.UnsubscribeScreen
import com.jalvazo.diary.viewmodel.GlobalVMLocal

internal object UnsubscribeComposables {

    val screen: @Composable (() -> Unit) = {
        UnsubscribeScreen()
    }

    val content: @Composable (() -> Unit) = {
        val vm = LocalContext.current.getGlobalViewModel()
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // Because Box draws children in order, this background stays behind everything
            // declared after it.
            ShowUnsubscribeSkinBackground()
            AppMaterialTheme {
                // This scopes vm only to screen, so content outside this provider cannot read it
                // from GlobalVMLocal.local.
                CompositionLocalProvider(
                    GlobalVMLocal.local provides vm,
                    content = screen
                )
            }
        }
    }
}
