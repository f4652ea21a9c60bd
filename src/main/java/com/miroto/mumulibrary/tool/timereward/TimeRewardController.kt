package com.miroto.mumulibrary.tool.timereward

import com.miroto.mumulibrary.tool.Timer2

/** One running time reward: its callback, its timer's listeners, and its start. */
interface TimeRewardController {
    fun getCallback(): TimerFloat.TimerFloatCallback

    fun addListener(listener: Timer2.FloatProgressListener)

    fun removeListener(listener: Timer2.FloatProgressListener)

    /** Hands the controller its callback, window and timer; runs before [start]. */
    fun init()

    fun start()
}
