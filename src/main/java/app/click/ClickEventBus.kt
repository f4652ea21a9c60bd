/*
 * Process-wide hot stream: post hands each ClickEvent to the current collectors of events without
 * suspending the caller.
 */
package app.click

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

object ClickEventBus {
    /**
     * There is no replay, so an event posted while nothing collects is lost.
     */
    private val sharedEvents = MutableSharedFlow<ClickEvent>(extraBufferCapacity = 64)
    val events: SharedFlow<ClickEvent> = sharedEvents.asSharedFlow()
    fun post(event: ClickEvent) {
        sharedEvents.tryEmit(event)
    }
}
