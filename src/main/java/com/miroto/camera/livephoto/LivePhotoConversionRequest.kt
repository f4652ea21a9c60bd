package com.miroto.camera.livephoto

import android.os.Build
import java.io.File

/**
 * presentationTimeMicros defaults to coverTimeMillis in microseconds, so 1_500 ms gives 1_500_000.
 */
data class LivePhotoConversionRequest(
    val videoFileHandle: File,
    val outputFileHandle: File,
    val coverTimeMillis: Long = 1_500,
    val coverImage: File? = null,
    val jpegQualityLevel: Int = 92,
    val presentationTimeMicros: Long = coverTimeMillis * 1_000,
    val manufacturerName: String = Build.MANUFACTURER,
)
