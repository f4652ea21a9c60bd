package com.jalvazo.diary

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.core.content.FileProvider
import com.bumptech.glide.Glide
import com.jalvazo.db.BaseDBManager
import com.jalvazo.diary.controller.FlowerMedalRuntimeChecker
import com.jalvazo.mooda.data.db.MigrationController
import com.jalvazo.time.controller.TimeController
import com.miroto.mumulibrary.manager.ActivityStackManager

/**
 * The app as the tests run it: the stub server is up, and the app pointed at it, before the app
 * starts (the app reads the server's address once per process, and test classes share it). It is
 * the tests' application (robolectric.properties). Each test starts on its own files: the stack
 * manager, the database manager, Glide and the file provider's folders, which keep the first
 * application they see, are told anew, as is TimeController's minute tick receiver (registered
 * once per process); a medal check that an earlier test left waiting (its main looper's messages
 * dropped) ends; and the old diaries' migration, whose flag stays in the first application's
 * preferences, is marked not run.
 */
class TestApp : App() {
    override fun attachBaseContext(base: Context) {
        StartHarness.server
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        ActivityStackManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }.set(ActivityStackManager, false)
        val previous = BaseDBManager::class.java.getDeclaredField("mInstance").apply { isAccessible = true }.get(null)
        if (previous != null) {
            (BaseDBManager::class.java.getDeclaredField("mSQLiteDatabase").apply { isAccessible = true }.get(previous) as? SQLiteDatabase)?.close()
        }
        for (field in listOf("mInstance", "mDaoSession")) {
            BaseDBManager::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
        }
        Glide.tearDown()
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as HashMap<*, *>).clear()
        TimeController::class.java.getDeclaredField("receiverRegistered").apply { isAccessible = true }.set(TimeController, false)
        FlowerMedalRuntimeChecker::class.java.getDeclaredField("checkInProgress").apply { isAccessible = true }.set(FlowerMedalRuntimeChecker, false)
        super.onCreate()
        MigrationController::class.java.getDeclaredMethod("setAlreadyMigration", Long::class.java).apply { isAccessible = true }.invoke(MigrationController, 0L)
    }
}
