package com.miroto.camera.collage;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

/**
 * Captures the arguments of one composable call so it can run later as a (Composer, Integer)
 * function. The fields are final, so new values need a new instance.
 */
public final class CollageLambda2 implements Function2 {
    public final CollageCell mode;
    public final CollageTemplate layout;
    public final int count;
    public final long spacing;
    public final float width;
    public final float height;
    public final int flags;

    public CollageLambda2(CollageCell mode, CollageTemplate layout, int count, long spacing, float width, float height, int flags) {
        this.mode = mode;
        this.layout = layout;
        this.count = count;
        this.spacing = spacing;
        this.width = width;
        this.height = height;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        // The second argument must be an Integer, or the cast throws ClassCastException.
        return CollageCell.handleBarsRecomposeForward(mode, layout, count, spacing, width, height, flags, (Composer) composer, (Integer) changed);
    }
}
