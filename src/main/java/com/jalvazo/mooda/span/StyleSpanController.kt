package com.jalvazo.mooda.span

import com.jalvazo.mooda.widget.MoodaEditText

abstract class StyleSpanController(protected var editText: MoodaEditText) {

    private var active = false

    val isActive: Boolean
        get() = active

    /** The tools' own name for the state; setting it notifies the screen like setActive. */
    protected var _active: Boolean
        get() = active
        set(value) = setActive(value)

    /**
     * Changing the flag pushes the new state to the hosting screen and redraws the editor so the
     * styling refreshes.
     */
    fun setActive(active: Boolean) {
        this.active = active
        notifyActivity()
        editText.invalidate()
    }

    abstract fun notifyActivity()

    abstract fun applyToRange(start: Int, end: Int)

    abstract fun toggle()

    abstract fun refreshState(start: Int, end: Int)
}
