/*
 * Forwards lifecycle pause and resume to MobclickAgent as session events once the observer is
 * added to a lifecycle; each callback reports nothing when no Context resolves from the owner.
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
class MobContextObserver : DefaultLifecycleObserver {

    override fun onPause(owner: LifecycleOwner) {
        val ctx = resolveContext(owner) ?: return
        MobclickAgent.onPause(ctx)
    }

    override fun onResume(owner: LifecycleOwner) {
        val ctx = resolveContext(owner) ?: return
        MobclickAgent.onResume(ctx)
    }

    /**
     * An AndroidX fragment gives its context, which is null when detached; a framework fragment
     * gives its activity; any other owner gives null.
     */
    private fun resolveContext(owner: LifecycleOwner): Context? {
        return when (owner) {
            is Context -> owner
            is Fragment -> owner.context
            is android.app.Fragment -> owner.activity
            else -> null
        }
    }
}
