package com.jalvazo.mooda.span

import android.text.method.LinkMovementMethod

/** Link movement for the diary text: taps on its media spans reach their EditTextLinkSpan. */
class SpanLinkMovementMethod : LinkMovementMethod() {
    companion object {
        private val movement by lazy { SpanLinkMovementMethod() }

        fun getInstance(): SpanLinkMovementMethod = movement
    }
}
