package com.jalvazo.diary.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.prefs.AppPreferences
import com.jalvazo.diary.R
import com.jalvazo.diary.data.manager.SdkManger
import com.miroto.mumulibrary.extentions.setThrottledClick

/** The first-use guide; leaving it marks first use as done and opens the main screen. */
class GuideActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        findViewById<android.view.View>(R.id.tv_guide).setThrottledClick {
            AppPreferences(this@GuideActivity).setFirstUse(false)
            SdkManger.openActivity(this@GuideActivity, MainActivity::class.java)
        }
    }
}
