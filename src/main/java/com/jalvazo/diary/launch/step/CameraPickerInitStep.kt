/*
 * Launch step that clears the camera picker session when AdManager reports a level but privacy
 * consent is not true, where null counts as not agreed; it always returns true.
 */
package com.jalvazo.diary.launch.step

import android.content.Context
import app.model.LaunchStep
import com.jalvazo.diary.data.manager.AdManager
import com.miroto.camera.picker.CameraPickerContract

object CameraPickerInitStep : LaunchStep {

    override val name: String
        get() = "相册拾取器初始化"

    override suspend fun execute(context: Context): Boolean {
        if (AdManager.getLevel() != null && AdManager.isUserPrivacyAgreed() != true)
            CameraPickerContract.clearPickerSession(context.applicationContext)
        return true
    }

}
