package com.miroto.mumulibrary.base

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.miroto.mumulibrary.controller.SubjectColorController
import com.miroto.mumulibrary.observer.MobContextObserver

/**
 * Base of the app's screens: it wears the theme the user picked, is recreated when that theme
 * changes, and reports its visits to analytics.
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
}
