package com.miroto.camera.livephoto

import android.os.Build
import java.io.File

/**
 * presentationTimestampUs defaults to coverTimeMs in microseconds, so 1_500 ms gives 1_500_000.
 */
data class LivePhotoConversionRequest(
    val videoFile: File,
    val outputFile: File,
    val coverTimeMs: Long = 1_500,
    val coverImageFile: File? = null,
    val jpegQuality: Int = 92,
    val presentationTimestampUs: Long = coverTimeMs * 1_000,
    val manufacturer: String = Build.MANUFACTURER,
)
