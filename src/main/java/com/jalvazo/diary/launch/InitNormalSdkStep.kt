/*
 * Initializes the general SDKs and app controllers in a fixed order and always returns true. Most
 * calls run on the caller's dispatcher. Only MoodaController.initWithKey is switched to the main
 * thread, and the database migration runs after it.
 */
package com.jalvazo.diary.launch

import android.app.Application
import android.content.Context
import android.util.Log
import app.model.LaunchStep
import com.amap.api.location.AMapLocationClient
import com.jalvazo.diary.activity.MainActivity
import com.jalvazo.diary.controller.FlowerMedalController
import com.jalvazo.diary.data.manager.SdkManger
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.db.MigrationController
import com.jalvazo.time.controller.BackupController
import com.jalvazo.time.controller.TimeController
import com.miroto.mumulibrary.tool.floatwindow.FloatWindowManager
import com.jalvazo.diary.data.manager.UserManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 初始化通用SDK
 */
object InitNormalSdkStep : LaunchStep {
    override val name = "初始化通用SDK"

    private fun insertMoodDataCallback() {
       MoodaController.insertMoodData()
    }

    override suspend fun execute(context: Context): Boolean {
        val application = context.applicationContext as Application

        FlowerMedalController.syncMedalDefs()
        //高德地图第三方库隐私合规
        AMapLocationClient.updatePrivacyShow(context, true, true)
        AMapLocationClient.updatePrivacyAgree(context, true)
        SdkManger.initUmeng(context)
        FloatWindowManager.init(application)
        TimeController.init(
            application,
            MainActivity::class.java,
            "com.jalvazo.diary.activity.LoginActivity",
            56f
        )

        // Suspends until the main-thread initialization returns, so MigrationController.migration
        // runs only after it.
        withContext(Dispatchers.Main) {
            MoodaController.initWithKey("com.jalvazo.diary.activity.LoginActivity")
        }
        MigrationController.migration()

        // Registers insertMoodDataCallback as the BackupController restore callback; it only
        // forwards to MoodaController.insertMoodData.
        BackupController.restoreCallback = { insertMoodDataCallback() }
        SdkManger.initMobSdk(context)
        SdkManger.fetchOaid(context)
        // The device id is read after fetchOaid and is only logged here.
        val deviceId = UserManager.getDeviceIdString()
        Log.d("LaunchChain", "初始化通用SDK 设备号：$deviceId")
        return true
    }
}
