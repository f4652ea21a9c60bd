package com.jalvazo.mooda

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.jalvazo.mooda.controller.MoodaController

/**
 * The app lock: when the app comes back from the background and a password is set, the password
 * screen asks for it. stop() lets the next return pass (the app leaves on purpose, e.g. to pick
 * an image or to sign in).
 */
class LifecyclerChecker : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var active = false
    private var skipNext = false
    private var locked = false

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        active = true
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        active = false
    }

    fun stop() {
        skipNext = true
    }

    fun isActive(): Boolean = active

    override fun onStop(owner: LifecycleOwner) {
        if (skipNext) {
            skipNext = false
            return
        }
        locked = MoodaController.isUserPsdValid()
    }

    override fun onActivityResumed(activity: Activity) {
        if (!locked || activity.javaClass.name == PSD_ACTIVITY) return
        locked = false
        activity.startActivity(Intent().setClassName(activity, PSD_ACTIVITY))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit

    companion object {
        private const val PSD_ACTIVITY = "com.jalvazo.mooda.activity.PsdActivity"
    }
}
