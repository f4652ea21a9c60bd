/*
 * Hosts the collage editor. It takes image URIs from the picker result, or from an intent extra
 * when the picker gave none, and shows CollageScreen with them. On export it renders the state
 * into one JPEG and saves it to the shared Pictures collection. Rendering and saving run on the IO
 * dispatcher, and renderOutput picks stitching or grid drawing from the mode; both decode sources
 * through loadBitmap and recycle them once drawn. saveBitmapToGallery recycles the rendered
 * bitmap, and a successful save returns RESULT_OK and closes the activity.
 */
package com.miroto.camera.collage

import android.app.Activity
import android.content.ContentValues
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.core.view.WindowCompat
import androidx.lifecycle.lifecycleScope
import com.miroto.camera.common.ToastDisplay
import com.miroto.camera.picker.CameraPickerContract
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.math.roundToInt

class CameraCollageActivity : ComponentActivity() {

  private var imageUris: List<Uri> = emptyList()

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    enableEdgeToEdge()
    // 拼图界面保持浅色状态栏。
    window.statusBarColor = Color.rgb(246, 246, 246)
    window.navigationBarColor = Color.WHITE
    WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars =
      true
    WindowCompat.getInsetsController(window, window.decorView)
      .isAppearanceLightNavigationBars = true

    // Picker results win, and the raw extra is read only when the picker gave no URIs; with
    // neither, the activity closes at once without showing any UI.
    imageUris =
      CameraPickerContract.getResultUris(intent).ifEmpty {
        readImageUrisFromIntent()
      }
    if (imageUris.isEmpty()) {
      finish()
      return
    }

    setContent {
      CollageScreen(
        imageUris = imageUris,
        onClose = { finish() },
        onExport = { saveCollage(it) },
      )
    }
  }

  /**
   * Non-Uri entries in the parcelable array are dropped, and a missing extra yields an empty list.
   */
  private fun readImageUrisFromIntent(): List<Uri> =
    intent.getParcelableArrayExtra(CameraCollageIntent.EXTRA_IMAGE_URIS)
      ?.filterIsInstance<Uri>()
      .orEmpty()

  private fun saveCollage(exportState: CollageExportState) {
    lifecycleScope.launch {
      val saved =
        withContext(Dispatchers.IO) {
          // Any exception from decoding, rendering or writing becomes false, so a failure shows
          // the error toast and leaves the editor open for another try.
          runCatching {
              val bitmap = renderOutput(exportState)
              saveBitmapToGallery(bitmap)
            }
            .getOrDefault(false)
        }
      // This runs back on the lifecycle scope's main dispatcher after the IO work, so the toast
      // and finish happen on the UI thread.
      ToastDisplay.show(this@CameraCollageActivity, if (saved) "拼图已保存" else "保存失败")
      if (saved) {
        setResult(Activity.RESULT_OK)
        finish()
      }
    }
  }

  private fun renderOutput(exportState: CollageExportState): Bitmap {
    return if (exportState.workModeSetting == CollageMode.Stitching) {
      stitchBitmap(exportState)
    } else {
      renderGridBitmap(exportState)
    }
  }

  private fun stitchBitmap(exportState: CollageExportState): Bitmap {
    val sources = exportState.imageUris.mapNotNull { uri -> loadBitmap(uri) }
    // When no source decodes, rendering fails so that nothing is saved.
    if (sources.isEmpty()) error("No source image could be decoded")

    // Every piece shares this length in pixels: the width of a vertical stack or the height of a
    // horizontal row.
    val targetStripLength = 1440
    val scaledRects =
      sources.map { bitmap ->
        if (exportState.stitchingOrientationSetting == CollageOrientation.Vertical) {
          // Keeps the source aspect: a 1000×500 image stacked vertically becomes 1440×720, and the
          // at-least-1 guard stops a very flat image from rounding to zero height.
          val scaledHeight =
            ((bitmap.height * targetStripLength).toFloat() / bitmap.width)
              .roundToInt()
              .coerceAtLeast(1)
          RectF(0f, 0f, targetStripLength.toFloat(), scaledHeight.toFloat())
        } else {
          val scaledWidth =
            ((bitmap.width * targetStripLength).toFloat() / bitmap.height)
              .roundToInt()
              .coerceAtLeast(1)
          RectF(0f, 0f, scaledWidth.toFloat(), targetStripLength.toFloat())
        }
      }

    val outputWidth =
      if (exportState.stitchingOrientationSetting == CollageOrientation.Vertical) {
        targetStripLength
      } else {
        // The canvas length is summed from the same rects used to place each piece, so the pieces
        // fill it up to rounding.
        scaledRects.sumOf { it.width().roundToInt() }.coerceAtLeast(1)
      }
    val outputHeight =
      if (exportState.stitchingOrientationSetting == CollageOrientation.Vertical) {
        scaledRects.sumOf { it.height().roundToInt() }.coerceAtLeast(1)
      } else {
        targetStripLength
      }

    val output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    canvas.drawColor(Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    // Running position along the stitching axis; each piece starts where the previous one ended.
    var stitchOffset = 0f
    sources.forEachIndexed { index, bitmap ->
      val rect = scaledRects[index]
      val destinationRect =
        if (exportState.stitchingOrientationSetting == CollageOrientation.Vertical) {
          RectF(0f, stitchOffset, rect.width(), stitchOffset + rect.height())
        } else {
          RectF(stitchOffset, 0f, stitchOffset + rect.width(), rect.height())
        }
      canvas.drawBitmap(bitmap, null, destinationRect, paint)
      if (
        exportState.stitchingOrientationSetting == CollageOrientation.Vertical
      ) {
        stitchOffset += rect.height()
      } else {
        stitchOffset += rect.width()
      }
      // Each source is freed once drawn, since nothing reads it after this point.
      bitmap.recycle()
    }
    return output
  }

  private fun renderGridBitmap(exportState: CollageExportState): Bitmap {
    val outputWidth = 1440
    // Height follows the ratio setting, so an aspect ratio of 0.75 gives 1440 / 0.75 = 1920
    // pixels.
    val outputHeight =
      (outputWidth / exportState.ratioSetting.aspectRatio).roundToInt().coerceAtLeast(1)
    val output = Bitmap.createBitmap(outputWidth, outputHeight, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(output)
    canvas.drawColor(Color.WHITE)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    var drawnCount = 0
    // Cells and URIs pair by index, and a cell with no URI or an undecodable image is skipped and
    // stays white.
    exportState.templateSetting.cells.forEachIndexed { index, cell ->
      val uri = exportState.imageUris.getOrNull(index) ?: return@forEachIndexed
      val source = loadBitmap(uri) ?: return@forEachIndexed
      // Cell bounds are fractions of the canvas, scaled here to pixels.
      val left = cell.left * outputWidth
      val top = cell.top * outputHeight
      val right = left + cell.width * outputWidth
      val bottom = top + cell.height * outputHeight
      val clipPath = cell.toAndroidPath(outputWidth.toFloat(), outputHeight.toFloat())
      // The clip is saved and restored per cell so one cell's path never limits the next.
      canvas.save()
      canvas.clipPath(clipPath)
      val rect = RectF(left, top, right, bottom)
      // Cells with no recorded transform are drawn with the identity transform.
      val transform = exportState.pieceTransformMap[index] ?: PieceTransform.identity()
      drawPieceWithTransform(
        canvas = canvas,
        source = source,
        rect = rect,
        paint = paint,
        transform = transform,
      )
      canvas.restore()
      source.recycle()
      drawnCount++
    }
    // As in stitching, a grid with no decoded image fails instead of saving a blank canvas.
    if (drawnCount == 0) error("No source image could be decoded")

    return output
  }

  /**
   * Returns null when the stream cannot be opened or the data does not decode.
   */
  private fun loadBitmap(uri: Uri): Bitmap? {
    return contentResolver.openInputStream(uri)?.use { input ->
      BitmapFactory.decodeStream(input)
    }
  }

  private fun saveBitmapToGallery(bitmap: Bitmap): Boolean {
    // The timestamp keeps successive exports from sharing a display name.
    val displayName = "jalvazo_collage_${System.currentTimeMillis()}.jpg"
    val contentValues =
      ContentValues().apply {
        put(MediaStore.MediaColumns.DISPLAY_NAME, displayName)
        put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg")
        put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/Jalvazo")
        // Marks the entry pending so it stays hidden from other apps until the JPEG is fully
        // written.
        put(MediaStore.MediaColumns.IS_PENDING, 1)
      }
    val uri =
      contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)
        ?: return false

    var written = false
    return try {
      // This is false when no output stream opens or compression fails, and then the finally block
      // deletes the half-made entry.
      written =
        contentResolver.openOutputStream(uri)?.use { output ->
          bitmap.compress(Bitmap.CompressFormat.JPEG, 95, output)
        } ?: false
      if (!written) return false

      // Clearing first makes the update send only the pending flag, which publishes the finished
      // image.
      contentValues.clear()
      contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0)
      contentResolver.update(uri, contentValues, null, null)
      true
    } finally {
      // The rendered bitmap is recycled here on every path, so callers must not use it after this
      // call.
      bitmap.recycle()
      if (!written) contentResolver.delete(uri, null, null)
    }
  }
}

/**
 * Draws source centre-cropped into rect, zoomed by transform.scale and moved by its pans, which are
 * fractions of the rect's size.
 */
private fun drawPieceWithTransform(canvas: Canvas, source: Bitmap, rect: RectF, paint: Paint, transform: PieceTransform) {
  // The larger ratio makes the image cover the rect. For example, a 400×300 rect and an 800×400
  // source give max(0.5, 0.75) = 0.75, so 600×300, centred at left −100 relative to the rect; a
  // panX of 0.1 shifts it a further 40 pixels.
  val scale = maxOf(rect.width() / source.width, rect.height() / source.height) * transform.scale
  val width = source.width * scale
  val height = source.height * scale
  val left = rect.centerX() - width / 2f + transform.panX * rect.width()
  val top = rect.centerY() - height / 2f + transform.panY * rect.height()
  canvas.drawBitmap(source, null, RectF(left, top, left + width, top + height), paint)
}
