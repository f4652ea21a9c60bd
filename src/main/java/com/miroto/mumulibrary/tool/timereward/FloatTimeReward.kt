/*
 * Wraps one Timer2, built from the given lifecycle and id, together with a controller, a float
 * window and a callback. init hands the callback, the window and the timer to the controller
 * through attach. start then runs the controller once and sends the timer id to the callback's
 * onClose. Listener registration and tick observation go straight through to the timer, while
 * running records whether start has run since construction or the last release.
 */
package com.miroto.mumulibrary.tool.timereward

import androidx.lifecycle.Lifecycle
import com.miroto.mumulibrary.tool.Timer
import com.miroto.mumulibrary.tool.Timer2

class FloatTimeReward(
    id: String,
    lifecycleOwner: Lifecycle,
    control: TimerRewardController,
    floatWindow: TimeRewardFloatWindow,
    callback: TimerFloat.TimerFloatCallback
) : TimeRewardController, Timer2.FloatProgressListener {
    private val timerId = id

    private val lifecycle = lifecycleOwner

    private val control=control

    private val floatWindow = floatWindow

    private val callback = callback

    /**
     * The timer is keyed by the same id that getTimerId returns, so callbacks and timer refer to
     * one identity.
     */
    private val timer: Timer2 = Timer(lifecycle,timerId)

    /**
     * Set to true only in start and to false only in release; it is what makes start idempotent.
     */
    private var running = false

    override fun getCallback(): TimerFloat.TimerFloatCallback {
        return callback
    }

    fun observeTicks(filter: (Long) -> Boolean): (Long) -> Boolean{
        return timer.observeTicks(filter)
    }

    /**
     * Clearing the flag first means a later start call will run control.start again, on a
     * controller that destroy has just been called on.
     */
    fun release(){
        running = false
        control.destroy()
    }

    fun getElapsedTime():Long{
        return timer.getElapsedTime()
    }
    fun getControl():TimerRewardController{
        return control
    }
    fun getTimerId(): String {
        return timerId
    }
    fun isRunning(): Boolean {
        return running
    }

    override fun addListener(listener:Timer2.FloatProgressListener) {
        timer.addListener(listener)
    }

    override fun removeListener(listener:Timer2.FloatProgressListener) {
        timer.removeListener(listener)
    }

    override fun init(){
        control.attach(getCallback(), floatWindow,timer)
    }

    override fun start() {
        // A second start before release returns here, so control.start and onClose run once per
        // run.
        if (running) {
            return
        }
        running = true
        control.start()
        getCallback().onClose(timerId)
    }
}
