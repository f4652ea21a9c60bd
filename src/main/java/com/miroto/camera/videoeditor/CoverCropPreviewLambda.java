/*
 * Singleton composable body for a cover crop preview that emits no UI of its own. When called
 * through invoke, it either skips its group or brackets an empty body with trace start and end
 * events.
 */
package com.miroto.camera.videoeditor;

import androidx.compose.runtime.Composable;
import androidx.compose.runtime.ComposableTarget;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

final class CoverCropPreviewLambda implements Function2 {
    public static final CoverCropPreviewLambda INSTANCE = new CoverCropPreviewLambda();

    @Composable
    @ComposableTarget(applier = "androidx.compose.ui.UiComposable")
    public final void preview(Composer composer, int changed) {
        // When the low two bits of changed equal 2 and the composer allows skipping, the whole
        // group is skipped and no trace events are written.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
            return;
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(902803744, changed, -1,
                    "com.miroto.camera.videoeditor.ComposableSingletons$CameraCoverCropActivityKt.lambda-1.<anonymous> (CameraCoverCropActivity.kt:225)");
        }
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }

    @Override
    public Object invoke(Object composer, Object changed) {
        preview((Composer) composer, ((Number) changed).intValue());
        return Unit.INSTANCE;
    }
}
