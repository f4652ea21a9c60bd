/*
 * Builds the explicit intent that opens the collage activity, tagging it with a purpose extra that
 * defaults to the collage value.
 */
package com.miroto.camera.collage

import android.content.Context
import android.content.Intent

/**
 * 构造进入相机拼图的显式 Intent。
 */
object CameraCollageIntent {
  const val EXTRA_PURPOSE = "camera_collage_purpose"
  const val EXTRA_IMAGE_URIS = "image_uris"

  const val DEFAULT_PURPOSE = "collage"

  fun createIntent(
      context: Context,
      purpose: String = DEFAULT_PURPOSE,
  ): Intent =
      Intent(context, CameraCollageActivity::class.java).putExtra(EXTRA_PURPOSE, purpose)
}
