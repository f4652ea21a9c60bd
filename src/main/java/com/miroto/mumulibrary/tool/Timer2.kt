package com.miroto.mumulibrary.tool

/** A timer for a time reward: it counts time and tells its listeners how far it has come. */
interface Timer2 {
    /** Progress events of a reward timer; each has an empty default body. */
    interface FloatProgressListener {
        fun onProgressChanged(mCurrentProgress: Float, mMax: Float, mOriginMax: Float, id: String) {}

        fun onMaxChanged(mCurrentProgress: Float, mMax: Float, id: String) {}

        /** The timer is done with: its owner was destroyed. */
        fun onFloatRemoved(mCurrentProgress: Float, mMax: Float, mFloatId: Float, id: String) {}

        fun onToggleVisibility(id: String) {}
    }

    /** [filter] applied to this timer's elapsed milliseconds instead of the value it is given. */
    fun observeTicks(filter: (Long) -> Boolean): (Long) -> Boolean

    /** Milliseconds counted so far. */
    fun getElapsedTime(): Long

    fun addListener(listener: FloatProgressListener)

    fun removeListener(listener: FloatProgressListener)
}
