/*
 * Gives the unsubscribe screen a full-screen skin background. It does this by embedding a
 * LinearLayoutSkin view in Compose with AndroidView, behind a public composable.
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
private fun UnsubscribeSkinBackground() {
    // Recomposition reuses the view that factory created rather than building a new one.
    AndroidView(
        factory = { ctx -> createUnsubscribeSkinView(ctx) },
        modifier = Modifier.fillMaxSize(),
    )
}

/**
 * Both layout dimensions are MATCH_PARENT, so the skin spans the full host.
 */
private fun createUnsubscribeSkinView(ctx: Context): LinearLayoutSkin {
    return LinearLayoutSkin(ctx).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }
}

/**
 * Public wrapper so callers outside this file can place the private background.
 */
@Composable
fun ShowUnsubscribeSkinBackground() {
    UnsubscribeSkinBackground()
}
