/*
 * Defines a controller holding a Timer2, a float window, a callback and an id, with start, pause,
 * stop, destroy and a running flag.
 */
package com.miroto.mumulibrary.tool.timereward

import com.miroto.mumulibrary.tool.Timer2

interface TimerRewardController {

    var timer: Timer2
    var floatWindow: TimeRewardFloatWindow
    var callback: TimerFloat.TimerFloatCallback
    var id: String

    /**
     * 启动计时器
     */
    fun start()

    /**
     * 暂停计时器
     */
    fun pause()

    /**
     * 停止计时器
     */
    fun stop()

    fun destroy()

    /**
     * 是否正在运行
     */
    val isRunning: Boolean

    /**
     * Default body only reassigns three properties; id stays unchanged.
     */
    fun attach(
        timerFloatCallback: TimerFloat.TimerFloatCallback,
        floatWindow: TimeRewardFloatWindow,
        timer: Timer2
    ) {
        this.callback = timerFloatCallback
        this.floatWindow = floatWindow
        this.timer = timer
    }
}
