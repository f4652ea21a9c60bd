/*
 * Lets one click through at a time for every caller. tryClick closes a shared flag and posts its
 * reopening through the view, so further calls fail until that reset runs.
 */
package com.miroto.mumulibrary.extentions

import android.view.View

/**
 * 带防抖的点击守卫
 * 同一时间仅允许一次点击触发
 */
object ClickGuard {
    @Volatile
    private var canClick = true

    private val resetClick = Runnable { reset() }

    /**
     * 在当前点击时长内判断是否允许执行
     * @return true 表示允许执行并立即占用防抖窗口
     */
    fun tryClick(view: View): Boolean {
        if (canClick) {
            canClick = false
            view.post(resetClick)
            return true
        }
        return false
    }

    private fun reset() {
        canClick = true
    }
}
