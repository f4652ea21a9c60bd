/*
 * Picks the first screen after launch: GuideActivity when AppPreferences reports first use,
 * otherwise MainActivity, each opened through SdkManger.
 */
package com.jalvazo.diary.launch

import android.content.Context
import app.model.LaunchStep
import app.prefs.AppPreferences
import com.jalvazo.diary.activity.GuideActivity
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.data.manager.SdkManger

/**
 * 最终启动主页
 */
object FinalLaunchStep : LaunchStep {
    override val name = "最终启动主页"

    override suspend fun execute(context: Context): Boolean {
        val preferences = AppPreferences(context)
        if (preferences.isFirstUse()) {
            SdkManger.openActivity(context, GuideActivity::class.java)
        } else {
            SdkManger.openActivity(context, MainActivity::class.java)
        }
        // The result is the same whichever screen was opened.
        return true
    }
}
