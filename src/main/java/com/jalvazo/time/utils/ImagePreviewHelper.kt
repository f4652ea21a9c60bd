package com.jalvazo.time.utils

import android.content.Context
import com.bumptech.glide.Glide
import com.jalvazo.time.controller.TimeController
import com.miroto.utillibrary.browser.ImageBrowser

object ImagePreviewHelper {
    /** Opens the image browser on [paths] at [index]; live-photo and cloud paths load through TimeController. */
    fun show(context: Context, index: Int, paths: List<String>) {
        ImageBrowser.create(context)
            .setImageList(ArrayList(paths))
            .setPosition(index.coerceAtLeast(0))
            .setImageEngine { ctx, url, imageView -> Glide.with(ctx).load(TimeController.getMediaInfo(url)).into(imageView) }
            .show(null)
    }
}
