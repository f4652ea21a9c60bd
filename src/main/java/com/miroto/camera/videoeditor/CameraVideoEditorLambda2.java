/*
 * One-argument callback that holds drag context for the video editor timeline. On each call it
 * passes that context, with the incoming pixel delta, to TimelineStripContent.applyDragResult and
 * returns whatever that call returns.
 */
package com.miroto.camera.videoeditor;

import androidx.compose.foundation.lazy.LazyListState;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

public final class CameraVideoEditorLambda2 implements Function1 {
    /**
     * All seven values are captured once at construction and reused unchanged by every invoke
     * call.
     */
    public final boolean enabled;
    public final long anchorMs;
    public final float anchorPx;
    public final LazyListState listState;
    public final float viewportPx;
    public final MutableState dragState;
    public final float edgePx;

    public CameraVideoEditorLambda2(boolean enabled, long anchorMs, float anchorPx, LazyListState listState, float viewportPx, MutableState dragState, float edgePx) {
        this.enabled = enabled;
        this.anchorMs = anchorMs;
        this.anchorPx = anchorPx;
        this.listState = listState;
        this.viewportPx = viewportPx;
        this.dragState = dragState;
        this.edgePx = edgePx;
    }

    @Override
    public final Object invoke(Object deltaPx) {
        // deltaPx must be a Float; any other argument type fails the cast with ClassCastException
        // before applyDragResult runs.
        return CameraVideoEditorActivityKt$TimelineStripContent.applyDragResult(enabled, anchorMs, anchorPx, listState, viewportPx, dragState, edgePx, (Float) deltaPx);
    }
}
