package com.jalvazo.mooda

import android.app.Activity
import android.app.Application
import android.os.Bundle
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.jalvazo.mooda.activity.PsdActivity
import com.jalvazo.mooda.controller.MoodaController
import com.jalvazo.mooda.data.PsdResult
import com.miroto.mumulibrary.bus.LiveEventBus

/**
 * The app lock: when the app comes back from the background and a password is set, the password
 * screen asks for it, and again on each return to the app until it posts the right password (so
 * back on it does not pass). stop() lets the next return pass (the app leaves on purpose, e.g. to
 * pick an image or to sign in).
 */
class LifecyclerChecker : DefaultLifecycleObserver, Application.ActivityLifecycleCallbacks {
    private var active = false
    private var skipNext = false
    private var locked = false
    private val unlock = Observer<PsdResult> { if (it.result) locked = false }

    fun register(application: Application) {
        application.registerActivityLifecycleCallbacks(this)
        LiveEventBus.get().with("psd_result", PsdResult::class.java).observeForever(unlock)
        active = true
    }

    fun unregister(application: Application) {
        application.unregisterActivityLifecycleCallbacks(this)
        LiveEventBus.get().with("psd_result", PsdResult::class.java).removeObserver(unlock)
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
        if (!locked || activity is PsdActivity) return
        PsdActivity.start(activity, 2)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
    override fun onActivityStarted(activity: Activity) = Unit
    override fun onActivityPaused(activity: Activity) = Unit
    override fun onActivityStopped(activity: Activity) = Unit
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    override fun onActivityDestroyed(activity: Activity) = Unit
}
