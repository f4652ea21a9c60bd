package events

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** Signals that the user's font setting changed, so text drawn in the app font reloads it. */
object FontChangeEvents {
    private val events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)

    fun changes(): SharedFlow<Unit> = events

    fun notifyChanged() {
        events.tryEmit(Unit)
    }
}
