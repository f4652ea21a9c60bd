/*
 * Draws a white box with a fixed width-to-height ratio, fitted inside the available space, and
 * fills it with an image view that Glide loads from a Uri, optionally tinted with a color. The
 * composable works out the box size from the scope's maximum width and height. It then hosts a
 * classic ImageView through AndroidView: the factory builds the view, and the update block loads
 * the image and applies or clears the tint.
 */
package com.miroto.camera.background

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import com.bumptech.glide.Glide

class BackgroundImageContent(
    private val aspectRatio: Float,
    private val imageUri: Uri?,
    private val filter: Color?,
) {
    @Composable
    fun BoxWithConstraintsScope.BoxContent() {
        val maxWidth = this.maxWidth
        val maxHeight = this.maxHeight

        // Fit a box of the requested aspect ratio inside the available space
        val usableAspectRatio = if (maxHeight > 0.dp) maxWidth / maxHeight else 1f
        // If the space is relatively wider than the target ratio, the height is used in full and
        // the width shrinks; otherwise the width is used in full. For example, 400dp by 200dp has
        // a ratio of 2.0, which is above a target of 1.5, so the box becomes 300dp by 200dp.
        val croppedWidth = if (usableAspectRatio > aspectRatio) maxHeight * aspectRatio else maxWidth
        val croppedHeight = if (usableAspectRatio > aspectRatio) maxHeight else maxWidth / aspectRatio

        Box(
            modifier = Modifier
                .size(croppedWidth, croppedHeight)
                .background(Color.White),
            contentAlignment = Alignment.TopStart
        ) {
            AndroidView(
                factory = { context -> createImageView(context) },
                modifier = Modifier.fillMaxSize(),
                update = { imageView ->
                    loadImage(imageUri, imageView)
                    // The chosen filter's tint lies over the picture; no filter clears it.
                    imageView.colorFilter = filter?.let { PorterDuffColorFilter(it.toArgb(), PorterDuff.Mode.SRC_ATOP) }
                }
            )
        }
    }

    private fun createImageView(context: Context): ImageView {
        return ImageView(context).apply {
            // Center crop fills the whole box and trims whatever overflows, so no letterbox bands
            // show.
            scaleType = ImageView.ScaleType.CENTER_CROP
            // The picture is decorative, so accessibility services skip it.
            importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    /**
     * Glide ties the request to this view, so a new load into the same view replaces the earlier
     * one.
     */
    private fun loadImage(uri: Uri?, imageView: ImageView) {
        Glide.with(imageView)
            .load(uri)
            .centerCrop()
            .into(imageView)
    }
}
