/*
 * Builds the full-screen content for the message view. A top-start Box layers a background under
 * MessageScreen, which is wrapped in AppMaterialTheme. The view model obtained from the current
 * Context through getGlobalViewModel is handed down through a composition local. Both lambdas are
 * object fields, so the same instances are reused on every call.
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
import com.jalvazo.diary.view.MessageScreen
import com.jalvazo.diary.viewmodel.GlobalVMLocal

internal object MyMessageComposables {

    val screen: @Composable (() -> Unit) = {
        MessageScreen()
    }

    val content: @Composable (() -> Unit) = {
        val vm = LocalContext.current.getGlobalViewModel()
        Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.TopStart
        ) {
            // This is emitted first inside the Box, so the themed screen after it draws on top.
            ShowMessageSkinBackground()
            AppMaterialTheme {
                // This binds vm to GlobalVMLocal.local, so MessageScreen and its children can read
                // it without parameters.
                CompositionLocalProvider(
                    GlobalVMLocal.local provides vm,
                    content = screen
                )
            }
        }
    }
}
