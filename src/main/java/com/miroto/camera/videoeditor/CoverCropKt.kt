/*
 * Shows a screen for cropping a cover image, builds the intent that opens the crop activity, and
 * crops and resizes the resulting bitmap. CameraCoverCropScreen puts a top bar over a
 * CoverCropView: the cancel and confirm images call the given callbacks, and the view gets the
 * source uri and target size. The caller receives the view through onViewCreated. createIntent
 * sends the uri as the intent data and packs the target size into one Long extra. cropBitmap
 * clamps a rectangle to the bitmap bounds and, if given a usable size, scales the crop to it.
 */
package com.miroto.camera.videoeditor

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.net.Uri
import android.util.Size
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.compose.ui.window.Dialog
import com.miroto.camera.R

@Composable
internal fun CameraCoverCropScreen(
    uri: Uri,
    size: Size?,
    showDialog: Boolean,
    onViewCreated: (CoverCropView) -> Unit,
    onCancel: () -> Unit,
    onConfirm: () -> Unit,
) {
    val context = LocalContext.current

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(color = Color(0xFFF3F3F3)),
        contentAlignment = Alignment.TopStart
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(color = Color.White)
                    .statusBarsPadding(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Spacer(modifier = Modifier.size(18.dp))
                Image(
                    modifier = Modifier.withClickable { onCancel() },
                    painter = painterResource(id = R.drawable.ic_video_editor_cover_editor_cancel),
                    contentDescription = stringResource(id = R.string.cancel)
                )
                // Weight 1F makes the title take all the space between the two icons, so the
                // centred text stays in the middle of the bar.
                Text(
                    text = stringResource(id = R.string.crop),
                    modifier = Modifier
                        .weight(1F)
                        .padding(top = 20.dp, bottom = 19.dp),
                    color = Color(0xFF4B4B4B),
                    fontSize = 14.sp,
                    textAlign = TextAlign.Center
                )
                Image(
                    modifier = Modifier.withClickable { onConfirm() },
                    painter = painterResource(id = R.drawable.ic_video_editor_cover_editor_confirm),
                    contentDescription = stringResource(id = R.string.ok)
                )
                Spacer(modifier = Modifier.size(18.dp))
            }

            // Factory builds the view once and hands it to onViewCreated. Update copies the
            // current size and uri into that same view on later recompositions, so new arguments
            // reach it without a rebuild.
            AndroidView(
                factory = remember(context, size, uri, onViewCreated) {
                    {
                        CoverCropView(context).apply {
                            this.targetSize = size
                            this.imageUri = uri
                            onViewCreated(this)
                        }
                    }
                },
                modifier = Modifier
                    .weight(1F)
                    .fillMaxWidth()
                    .padding(start = 20.dp, top = 14.dp, end = 20.dp, bottom = 87.dp)
                    .navigationBarsPadding(),
                update = remember<(CoverCropView) -> Unit>(size, uri) {
                    {
                        it.targetSize = size
                        it.imageUri = uri
                    }
                }
            )
        }

        // onDismissRequest does nothing, so back presses and outside taps leave the dialog open
        // until the caller sets showDialog to false.
        if (showDialog) {
            Dialog(
                onDismissRequest = {},
                content = {

                }
            )
        }
    }
}

fun cropBitmap(bitmap: Bitmap, rect: RectF, size: Size?) = bitmap.cropAndScaleBitmap(rect, size)

fun createIntent(context: Context, sourceUri: Uri, size: Size?) = Intent(
    context,
    CameraCoverCropActivity::class.java
).setData(sourceUri).apply {
    // A null size, or one with a side of zero or less, adds no extra. For 1080x1920 the value is
    // 1080 shl 32 = 4638564679680, plus 1920, giving 4638564681600.
    size?.let {
        if (it.width > 0 && it.height > 0) {
            // width in the high 32 bits, height in the low 32 bits
            putExtra("size", it.width.toLong() shl 32 or (it.height.toLong() and 0xFFFFFFFFL))
        }
    }
}

private fun Bitmap.cropAndScaleBitmap(rect: RectF, size: Size?): Bitmap {
    // toInt truncates the fraction. Left and top are clamped to the last pixel, and right and
    // bottom to at least one past them, so the crop is at least 1x1. For a width of 100, left -5
    // and right 150 become 0 and 100, while left 120 becomes 99 with a crop width of 1.
    val left = rect.left.toInt().coerceIn(0, width - 1)
    val top = rect.top.toInt().coerceIn(0, height - 1)
    val bitmap = Bitmap.createBitmap(
        this,
        left,
        top,
        (rect.right.toInt().coerceIn(left + 1, width) - left),
        (rect.bottom.toInt().coerceIn(top + 1, height) - top)
    )
    // Without a positive target size, the crop is returned at its cropped pixel size.
    val targetSize = size?.takeIf { it.width > 0 && it.height > 0 } ?: return bitmap
    val scaled = Bitmap.createScaledBitmap(bitmap, targetSize.width, targetSize.height, true)
    // createScaledBitmap returns its input when the size already matches. Recycling only a
    // different object keeps the returned bitmap usable.
    if (scaled !== bitmap) {
        bitmap.recycle()
    }
    return scaled
}

/**
 * indication = null turns off the ripple, so the icons respond to taps with no visual feedback.
 */
private fun Modifier.withClickable(onClick: () -> Unit): Modifier = clickable(
    interactionSource = MutableInteractionSource(),
    indication = null,
    onClick = onClick
)
