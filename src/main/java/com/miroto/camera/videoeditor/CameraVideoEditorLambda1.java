package com.miroto.camera.videoeditor;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Drag handler holding the range, anchor, callback, width in pixels and total duration. Each call
 * passes the drag amount to dragWindow.
 */
public final class CameraVideoEditorLambda1 implements Function1 {
    public final LiveClipRange range;
    public final long anchorMs;
    public final Function2 onRangeChange;
    public final float widthPx;
    public final long totalMs;

    public CameraVideoEditorLambda1(LiveClipRange range, long anchorMs, Function2 onRangeChange, float widthPx, long totalMs) {
        this.range = range;
        this.anchorMs = anchorMs;
        this.onRangeChange = onRangeChange;
        this.widthPx = widthPx;
        this.totalMs = totalMs;
    }

    @Override
    public final Object invoke(Object dragPx) {
        // The argument must be a Float, or the cast throws ClassCastException.
        return CameraVideoEditorActivityKt$LiveClipRangeBarLambda.dragWindow(range, anchorMs, onRangeChange, widthPx, totalMs, (Float) dragPx);
    }
}
