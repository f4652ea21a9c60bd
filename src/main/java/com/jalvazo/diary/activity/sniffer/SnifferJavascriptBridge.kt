/*
 * Forwards non-blank payloads from page JavaScript to Kotlin callbacks, and drops orientation and
 * article payloads when their callback is null.
 */
package com.jalvazo.diary.activity.sniffer

import android.webkit.JavascriptInterface
import androidx.annotation.Keep

/**
 * Keep stops shrinking from removing or renaming the methods that JavaScript calls by name.
 */
@Keep
internal class SnifferJavascriptBridge(
    private val onDetected: (String) -> Unit,
    private val onVideoOrientation: ((String) -> Unit)? = null,
    private val onArticleDetected: ((String) -> Unit)? = null
) {
    @JavascriptInterface
    fun onResourceDetected(payload: String?) {
        if (!payload.isNullOrBlank()) onDetected(payload)
    }

    @JavascriptInterface
    fun onVideoOrientation(payload: String?) {
        if (!payload.isNullOrBlank()) onVideoOrientation?.invoke(payload)
    }

    @JavascriptInterface
    fun onArticleDetected(payload: String?) {
        if (!payload.isNullOrBlank()) onArticleDetected?.invoke(payload)
    }
}
