/*
 * Holds one shared composable lambda wrapping CoverCropPreviewLambda.INSTANCE, created once when
 * the class loads and handed out by getCoverCropLambda.
 */
package com.miroto.camera.videoeditor;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class ComposableSingletonHolder {
    /**
     * Key 902803744 is the same key CoverCropPreviewLambda passes to traceEventStart, and false
     * marks the instance as untracked.
     */
    @NotNull public static Function2<Composer, Integer, Unit> coverCropLambda =
            (Function2<Composer, Integer, Unit>) (Function2) ComposableLambdaKt.composableLambdaInstance(902803744, false, CoverCropPreviewLambda.INSTANCE);

    @NotNull
    public static final ComposableSingletonHolder INSTANCE = new ComposableSingletonHolder();

    @NotNull
    public final Function2<Composer, Integer, Unit> getCoverCropLambda() {
        return coverCropLambda;
    }
}
