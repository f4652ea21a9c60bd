package com.miroto.mumulibrary.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miroto.mumulibrary.controller.SubjectColorController
import com.miroto.mumulibrary.observer.MobContextObserver
import com.miroto.mumulibrary.permission.NotificationPermissionHelper

/**
 * Base of the app's screens: it wears the theme the user picked, is recreated when that theme
 * changes, reports its visits to analytics, and hands on the answer to a notification permission
 * request.
 */
open class BaseFragmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val themeId = SubjectColorController.resolveThemeId(this)
        if (themeId > 0) {
            setTheme(themeId)
        }
        super.onCreate(savedInstanceState)
        SubjectColorController.observeRecreate(this)
        lifecycle.addObserver(MobContextObserver())
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        NotificationPermissionHelper.handlePermissionResult(this, requestCode, grantResults)
    }
}
