/*
 * Sets the MainScreen composable as the activity's whole content and does nothing else in
 * onCreate.
 */
package com.miroto.ad.activity

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import com.miroto.ad.views.MainScreen

/**
 * 广告演示页：初始化 SDK、展示插屏，再进入各类广告的列表
 */
class SimpleActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent { MainScreen() }
    }
}
