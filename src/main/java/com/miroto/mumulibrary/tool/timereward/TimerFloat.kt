/*
 * Declares the contract for a floating timer keyed by string ids: showing and hiding it, binding
 * views to a lifecycle, and notifying registered callbacks of timer events.
 */
package com.miroto.mumulibrary.tool.timereward

import android.view.View
import androidx.lifecycle.Lifecycle

interface TimerFloat {
    fun show()

    fun dismiss()

    fun remove()

    fun getRemainingTime(id: String): Long

    fun bindView(id: String, lifecycle: Lifecycle, view: View)

    fun attach(callback: TimerFloatCallback)

    fun detach(callback: TimerFloatCallback)

    fun transformCondition(condition: (Long) -> Boolean): (Long) -> Boolean

    /**
     * Every callback method has an empty default body, so a listener overrides only the events it
     * needs.
     */
    interface TimerFloatCallback {
        fun onStart(id: String) {}
        fun onPause(id: String) {}
        fun onResume(id: String) {}
        fun onStop(id: String) {}
        fun onReward(id: String) {}
        fun onFinish(id: String) {}
        fun onCancel(id: String) {}
        fun onClick(id: String) {}
        fun onClose(id: String) {}
        fun onExpire(id: String) {}
        fun onTick(tick: Int, id: String) {}
    }

}
