package com.jalvazo.diary

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import com.google.gson.JsonObject
import com.alibaba.fastjson.JSON
import com.jalvazo.db.entity.Mood
import com.jalvazo.diary.data.manager.UserManager
import com.jalvazo.mooda.data.Mood2026Data
import com.jalvazo.mooda.data.MoodJson
import com.jalvazo.mooda.data.db.DBManager
import java.io.File
import java.time.Duration
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/** The stub server (one per test JVM, as the app reads its host once) and the steps a user takes. */
object StartHarness {
    val server: StubServer by lazy {
        StubServer.start(0).also {
            System.setProperty("diary.api.host", it.url())
            System.setProperty("diary.ip.api", it.url() + "/json/?lang=zh-CN")
        }
    }

    /**
     * Starts from a logged-out app with the server's default settings, and the built-in moods in
     * place: MoodaController matches their tags against mood-type names that the first commit left
     * blank, so a clean start stops at InitNormalSdkStep unless the moods are there already. Their
     * icons are named by the drawable alone: the controller splits a path on no character (left as
     * the first commit has it), so a full file:///android_res path finds no drawable.
     */
    fun reset() {
        server.store.settings.add("OtherInfoSetting", JsonObject())
        UserManager.clearLoginState()
        JSON.parseArray(Mood2026Data.mood, MoodJson::class.java).forEach {
            DBManager.getInstance().insert(Mood(it.Id, 1, it.Name, it.Note, it.Remark, it.FileName!!.substringAfterLast('/'), false, true, 0, false, true))
        }
    }

    /** Runs the main looper (and the app's IO threads) until [done] or [ms] pass. */
    fun runUntil(ms: Long = 15000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            if (done()) return true
            Thread.sleep(20)
        }
        return done()
    }

    /** A user on the server, logged in on the app; a member until [vipDeadline] when it is given. */
    fun loginUser(vipDeadline: String? = null): JsonObject {
        val user = JsonObject()
        user.addProperty("Id", server.store.nextId())
        user.addProperty("NickName", "tester")
        user.addProperty("UserSex", "Unknown")
        user.addProperty("State", "Normal")
        user.addProperty("PersonalizedRecommend", "Recommend")
        user.addProperty("IsVip", vipDeadline != null)
        user.addProperty("VipLevelType", "Normal")
        vipDeadline?.let { user.addProperty("VipDeadline", it) }
        server.store.table("users").add(user)
        UserManager.token = server.store.login(user)
        return user
    }

    /** Saves what the activity's window shows as target/start-NAME.png and says where the app is. */
    fun snap(activity: Activity, name: String, tab: String? = null) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width.coerceAtLeast(1), view.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target").mkdirs()
        File("target/start-$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("start: ${activity.javaClass.simpleName}" + (tab?.let { ", tab $it" } ?: "") + " -> target/start-$name.png")
    }

    fun app() = RuntimeEnvironment.getApplication()
}
