/*
 * Reports lifecycle pause and resume to MobclickAgent both as session events and as page events
 * keyed by name, so each named page gets its own visible-time tracking.
 */
package com.miroto.mumulibrary.observer

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.umeng.analytics.MobclickAgent

/**
 * MobClick
 */
class MobContextObserver2(val name: String) : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        val ctx = resolveContext(owner) ?: return
        MobclickAgent.onPause(ctx)
        MobclickAgent.onPageEnd(name)
    }

    override fun onResume(owner: LifecycleOwner) {
        val ctx = resolveContext(owner) ?: return
        MobclickAgent.onResume(ctx)
        // The page start is logged under name only after a Context resolves, so an owner that
        // yields none records neither a session event nor a page event.
        MobclickAgent.onPageStart(name)
    }

    private fun resolveContext(owner: LifecycleOwner): Context? {
        return when (owner) {
            is Context -> owner
            is Fragment -> owner.context
            is android.app.Fragment -> owner.activity
            else -> null
        }
    }
}
