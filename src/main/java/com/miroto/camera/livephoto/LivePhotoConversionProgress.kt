/*
 * Immutable snapshot of a conversion's stage, step position and status message.
 */
package com.miroto.camera.livephoto

data class LivePhotoConversionProgress(
    val stage: LivePhotoExportStage,
    val currentStep: Int,
    val totalSteps: Int,
    val message: String
)
