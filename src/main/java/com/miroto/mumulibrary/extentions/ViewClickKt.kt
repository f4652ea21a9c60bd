/*
 * Wraps click listeners so that a handler runs only when ClickGuard lets the click through.
 */
package com.miroto.mumulibrary.extentions

import android.view.View

private fun <T : View> T.dispatchClick(click: T.() -> Unit) {
    if (ClickGuard.tryClick(this)) click(this)
}

/**
 * 防抖点击监听，调用方传入回调即可
 */
fun <T : View> T.setThrottledClick(click: T.() -> Unit) {
    setOnClickListener { (it as T).dispatchClick(click) }
}
