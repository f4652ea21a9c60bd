package com.jalvazo.time.utils

import android.app.Application
import com.miroto.mumulibrary.manager.ActivityStackManager

object AppUtils {
    /** Hands the application to the stack manager, where the time module's helpers read it. */
    fun init(application: Application) {
        ActivityStackManager.init(application)
    }
}
