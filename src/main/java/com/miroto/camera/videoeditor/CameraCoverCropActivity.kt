/*
 * Lets the user crop a cover image passed as the intent's data URI and hands the cropped file back
 * to the caller. onCreate reads the URI and an optional packed target size, then passes both to
 * the Compose screen, which reports its CoverCropView back. On confirm, cropCover decodes, crops
 * and writes WebP on the IO dispatcher, then finishes with RESULT_OK and the file URI, or
 * RESULT_CANCELED on any failure.
 */
package com.miroto.camera.videoeditor

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Size
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream

class CameraCoverCropActivity : ComponentActivity() {
  /**
   * Compose state, so setting it shows or hides the screen's dialog; it also stops a second
   * confirm while a crop is running.
   */
  private var isCropping by mutableStateOf(false)
  private var cropView: CoverCropView? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()

    val uri = intent.data
    if (uri == null) {
      finish()
      return
    }
    val targetSize = readSize(intent)
    setContent {
      CameraCoverCropScreen(
        uri = uri,
        size = targetSize,
        showDialog = isCropping,
        onViewCreated = { cropView = it },
        onCancel = { finish() },
        onConfirm = { cropCover(uri, targetSize) },
      )
    }
  }

  private fun cropCover(coverUri: Uri, targetSize: Size?) {
    if (isCropping) return
    val cropView = this.cropView ?: return
    // A null crop bound returns before isCropping is set, so the user can confirm again.
    val cropRect = cropView.getCropBounds() ?: return

    isCropping = true
    lifecycleScope.launch {
      runCatching {
        withContext(Dispatchers.IO) {
          val coverBitmap = decodeCoverBitmap(coverUri)
          try {
            val croppedBitmap = cropBitmap(coverBitmap, cropRect, targetSize)
            try {
              val croppedCoverFile = File(cacheDir, "cover_crop_${System.currentTimeMillis()}.webp")
              FileOutputStream(croppedCoverFile).use { outputStream ->
                val format =
                  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    Bitmap.CompressFormat.WEBP_LOSSY
                  } else {
                    @Suppress("DEPRECATION") Bitmap.CompressFormat.WEBP
                  }
                val saved = croppedBitmap.compress(format, 95, outputStream)
                check(saved) { "Failed to encode cover image" }
              }
              croppedCoverFile
            } finally {
              // The crop call may return the source bitmap itself; since the outer finally
              // recycles that one, only a distinct result is recycled here.
              if (croppedBitmap !== coverBitmap) croppedBitmap.recycle()
            }
          } finally {
            coverBitmap.recycle()
          }
        }
      }
        .onSuccess {
          setResult(RESULT_OK, Intent().setData(Uri.fromFile(it)))
          finish()
        }
        .onFailure {
          setResult(RESULT_CANCELED)
          finish()
        }

      if (!isFinishing) {
        isCropping = false
      }
    }
  }

  /**
   * A null stream or an undecodable image both reach error(), which runCatching turns into
   * RESULT_CANCELED.
   */
  private fun decodeCoverBitmap(uri: Uri): Bitmap =
    contentResolver.openInputStream(uri)?.use { inputStream ->
      BitmapFactory.decodeStream(inputStream)
    } ?: error("Unable to decode cover image")

  private companion object {
    private const val EXTRA_SIZE = "size"

    // The extra packs the width into the high 32 bits and the height into the low 32 bits.
    fun readSize(intent: Intent): Size? {
      val size = intent.getLongExtra(EXTRA_SIZE, 0L)
      // For example, 1080x1920 packs as (1080 shl 32) or 1920, and this unpacks it to 1080 and
      // 1920; a missing extra reads as 0, giving 0x0, which takeIf turns into null.
      return Size((size shr 32).toInt(), (size and 0xFFFF_FFFF).toInt()).takeIf {
        it.width > 0 && it.height > 0
      }
    }
  }
}
