package com.jalvazo.mooda.utils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.jalvazo.mooda.controller.MoodaController
import com.miroto.mumulibrary.manager.ActivityStackManager
import java.io.File

/** Downloads a remote voice clip into Glide's cache and hands the file on. */
object AudioLoader {
    fun loadAudio(url: String, target: CustomTarget<File>) {
        Glide.with(ActivityStackManager.getApplicationContext())
            .downloadOnly()
            .load(MoodaController.resolveLivePhotoSource(url))
            .into(target)
    }
}
