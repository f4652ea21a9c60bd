/*
 * Single shared instance publishing TabConfigRefreshRequest events, each wrapping an optional
 * message: senders call emitMessage, and collectors subscribe to getMessages, a read-only view of
 * the same flow.
 */
package com.jalvazo.diary.util;

import androidx.compose.runtime.internal.StabilityInferred;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@StabilityInferred(parameters = 0)
public final class MessageFlowHolder {

    @NotNull
    public static final MessageFlowHolder INSTANCE = new MessageFlowHolder();

    /**
     * No replay and one buffer slot: subscribers never see earlier events, and an emission with no
     * subscribers is dropped.
     */
    @NotNull
    private static final MutableSharedFlow<TabConfigRefreshRequest> messageEvents =
            SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.SUSPEND);

    @NotNull
    private static final SharedFlow<TabConfigRefreshRequest> messages =
            FlowKt.asSharedFlow(messageEvents);

    private MessageFlowHolder() {
    }

    @NotNull
    public final SharedFlow<TabConfigRefreshRequest> getMessages() {
        return messages;
    }

    /**
     * 发送一条“仅需要 message 的事件”
     */
    public final void emitMessage(@Nullable String message) {
        // tryEmit never suspends; if a slow collector still holds the buffer slot it returns
        // false, and since that result is ignored the event is lost.
        messageEvents.tryEmit(new TabConfigRefreshRequest(message));
    }

    public static void emitMessageDefault(
            MessageFlowHolder instance,
            String message,
            int mask,
            Object handler
    ) {
        // Bit 1 of mask replaces the message with null: mask 1 emits null, mask 0 emits the given
        // message.
        if ((mask & 1) != 0) {
            message = null;
        }
        instance.emitMessage(message);
    }
}
