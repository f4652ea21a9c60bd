/*
 * Previews a background image from the launching intent's URI and, on confirm, writes a JPEG copy
 * into the cache directory and returns its file URI as the activity result. With no tint, the
 * bytes are copied unchanged. With a tint, the image is decoded, tinted, re-encoded at quality 100
 * and given the source's EXIF orientation. The work runs on the IO dispatcher inside
 * lifecycleScope, and any thrown error produces RESULT_CANCELED.
 */
package com.miroto.camera.background

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.ui.graphics.toArgb
import androidx.core.view.WindowCompat
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.lifecycleScope
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.io.use

class CameraBackgroundActivity : ComponentActivity() {

    private var imageUri: Uri? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 浅灰色状态栏 + 深色状态栏图标
        enableEdgeToEdge()
        window.statusBarColor = Color.rgb(0xF6, 0xF6, 0xF6)
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = true

        // Without a source URI the activity closes, and the return skips setContent.
        imageUri = readSourceUri(intent) ?: run {
            finish()
            return
        }

        setContent {
            CameraBackgroundScreen(
                requireNotNull(imageUri),
                { finish() },
                { saveAndReturn(requireNotNull(imageUri), it?.toArgb()) },
            )
        }
    }

    /**
     * The tint is an ARGB colour, or null when no filter was chosen.
     */
    private fun saveAndReturn(uri: Uri, tint: Int?) {
        lifecycleScope.launch {
            runCatching {
                withContext(Dispatchers.IO) {
                    val outputFile = File(
                        cacheDir,
                        "background_${System.currentTimeMillis()}.jpg",
                    )
                    val input = contentResolver.openInputStream(uri)
                        ?: error("Unable to open background image")
                    input.use { source ->
                        outputFile.outputStream().use { target ->
                            if (tint == null) {
                                source.copyTo(target)
                            } else {
                                // The chosen filter's tint is laid over the picture, as in the preview.
                                val bitmap = BitmapFactory.decodeStream(source).copy(Bitmap.Config.ARGB_8888, true)
                                // SRC_ATOP paints only over pixels the bitmap already has, so the
                                // tint's own alpha sets how strongly it covers the picture.
                                Canvas(bitmap).drawColor(tint, PorterDuff.Mode.SRC_ATOP)
                                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, target)
                            }
                        }
                    }
                    // The re-encoded copy keeps the picture's EXIF orientation, which the preview follows.
                    if (tint != null) contentResolver.openInputStream(uri)?.use { ExifInterface(it).getAttribute(ExifInterface.TAG_ORIENTATION) }
                        ?.let { ExifInterface(outputFile).apply { setAttribute(ExifInterface.TAG_ORIENTATION, it) }.saveAttributes() }
                    // The file becomes the value of withContext and is handed to onSuccess.
                    outputFile
                }
            }.onSuccess { outputFile ->
                setResult(RESULT_OK, Intent().setData(Uri.fromFile(outputFile)))
                finish()
            }.onFailure {
                // Failures such as an unopenable stream or an undecodable image end here.
                setResult(RESULT_CANCELED)
                finish()
            }
        }
    }
}
