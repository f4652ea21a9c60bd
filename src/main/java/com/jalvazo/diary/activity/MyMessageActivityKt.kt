/*
 * Supplies a full-screen skin background for the message screen. A plain Android LinearLayoutSkin
 * is wrapped in Compose through AndroidView, and a public composable exposes the private one.
 */
package com.jalvazo.diary.activity

import android.content.Context
import android.view.ViewGroup
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.viewinterop.AndroidView
import com.miroto.utillibrary.skin.LinearLayoutSkin

@Composable
private fun MessageSkinBackground() {
    // The view is built once, when AndroidView first creates it.
    AndroidView(
        factory = { ctx -> createMessageSkinView(ctx) },
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * MATCH_PARENT on both axes lets the skin cover the whole host area.
 */
private fun createMessageSkinView(ctx: Context): LinearLayoutSkin {
    return LinearLayoutSkin(ctx).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}

/**
 * This is the only public way to show the background.
 */
@Composable
fun ShowMessageSkinBackground() {
    MessageSkinBackground()
}
