/*
 * Spotlight target listener that, when the target ends, removes the view held in the shared
 * reference from its parent, but only if that parent is a ViewGroup. Its start callback does
 * nothing.
 */
package com.jalvazo.time.ui

import android.view.View
import android.view.ViewGroup

import com.takusemba.spotlight.OnTargetListener

import kotlin.jvm.internal.Ref

class SpotlightRemoveViewListener(
    private val target: Ref.ObjectRef<View?>,
) : OnTargetListener {
    override fun onStarted() {
    }

    override fun onEnded() {
        target.element?.let { view ->
            val parent = view.parent
            if (parent is ViewGroup) {
                parent.removeView(view)
            }
        }
    }
}
