/*
 * Keeps a process-wide list of live activities in creation order and answers lookup, finish and
 * launch requests from that list. A lifecycle callback, registered on the Application by init,
 * feeds the list. Each lifecycle step is also posted on LiveEventBus under a fixed key, and init
 * posts the Application itself once. init must run before registerLifecycleCallback,
 * getApplication, getApplicationContext or any launch, because app is lateinit and reading it
 * earlier throws. Launches set the target class with the Application context but start from the
 * newest tracked activity, so they need at least one.
 */
package com.miroto.mumulibrary.manager

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.annotation.Keep
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.miroto.mumulibrary.bus.LiveEventBus
import com.miroto.mumulibrary.finder.ActivityFinder
import java.io.Serializable
import java.util.ArrayList
import java.util.Collections

object ActivityStackManager {
    /**
     * Ordered oldest-created first and newest last; the lifecycle callback adds and removes
     * entries, and exit, finishActivity and finishActivitiesExcept also drop the entries they
     * finish.
     */
    private val activities: MutableList<Activity> by lazy {
        Collections.synchronizedList(ArrayList<Activity>())
    }

    private lateinit var app: Application

    /**
     * Makes init idempotent: a second call neither registers the callback again nor posts
     * application_init again.
     */
    private var initialized = false

    fun registerLifecycleCallback(callback: Application.ActivityLifecycleCallbacks) {
        app.registerActivityLifecycleCallbacks(callback)
    }

    @JvmStatic
    @Keep
    fun init(app: Application) {
        if (initialized) {
            return
        }
        initialized = true
        this.app = app
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallback)
        LiveEventBus.get().with(
            "application_init",
            Application::class.java
        ).post(app)
    }

    @JvmStatic
    @Keep
    fun exit() {
        // Each entry is removed before finish is called, so the list is empty when the loop ends;
        // the later remove in onActivityDestroyed then finds nothing.
        val activityIterator: MutableIterator<Activity> = activities.iterator()
        while (activityIterator.hasNext()) {
            val activity: Activity = activityIterator.next()
            activityIterator.remove()
            activity.finish()
        }
    }

    @JvmStatic
    @Keep
    inline fun <reified T : Activity> isActivityRunning(): Boolean {
        return isActivityRunning(T::class.java)
    }

    @JvmStatic
    @Keep
    fun isActivityRunning(clazz: Class<out Activity>): Boolean {
        return getActivity(clazz) != null
    }

    @JvmStatic
    @Keep
    inline fun <reified T : Activity> getActivity(): T? {
        return getActivity(T::class.java)
    }

    @JvmStatic
    @Keep
    fun <T : Activity> getActivity(clazz: Class<out T>): T? {
        for (activity in activities) {
            // Exact class match only, so a subclass of clazz is not returned, and the oldest match
            // wins; getInstanceActivity is the variant that also accepts subclasses.
            if (activity.javaClass == clazz) {
                return activity as T
            }
        }
        return null
    }

    @JvmStatic
    @Keep
    inline fun <reified T : Activity> getInstanceActivity(): T? {
        return getInstanceActivity(T::class.java)
    }

    @JvmStatic
    @Keep
    fun <T : Activity> getInstanceActivity(clazz: Class<out T>): T? {
        for (activity in activities) {
            if (clazz.isInstance(activity)) {
                return activity as T
            }
        }
        return null
    }

    @JvmStatic
    @Keep
    inline fun <reified T : Activity> finishActivity() {
        finishActivity(T::class.java)
    }

    @JvmStatic
    @Keep
    fun finishActivity(clazz: Class<out Activity>) {
        val activityIterator: MutableIterator<Activity> = activities.iterator()
        while (activityIterator.hasNext()) {
            val activity: Activity = activityIterator.next()
            // Subclasses match too, and break stops after the first (oldest) match, so with two
            // instances of the same screen only the older one is finished per call.
            if (clazz.isAssignableFrom(activity.javaClass)) {
                activity.finish()
                activityIterator.remove()
                break
            }
        }
    }

    @JvmStatic
    @Keep
    fun isActivityRunning(activity: Activity): Boolean {
        return activities.contains(activity)
    }

    @JvmStatic
    @Keep
    fun getActivityContext(context: Context?): Activity? {
        return ActivityFinder.findActivity(context)
    }

    @JvmStatic
    @Keep
    fun getAppCompatActivityContext(context: Context?): AppCompatActivity? {
        return getActivityContext(context) as? AppCompatActivity
    }

    @JvmStatic
    @Keep
    fun getApplication(): Application {
        return app
    }

    @JvmStatic
    @Keep
    fun getApplicationContext(): Context {
        return app
    }

    @JvmStatic
    @Keep
    fun getFirstActivity(): Activity? {
        return activities.firstOrNull()
    }

    @JvmStatic
    @Keep
    fun getTopActivity(): Activity? {
        val activityList: List<Activity> = activities
        // Top means the most recently created activity still in the list, which is not necessarily
        // the one in the foreground.
        return if (activityList.isNotEmpty()) activityList.last() else null
    }

    @JvmStatic
    fun startTopActivity(intent: Intent) {
        // With no tracked activity the intent is dropped without an error.
        getTopActivity()?.apply {
            ContextCompat.startActivity(this, intent, null)
        }
    }

    @JvmStatic
    fun Intent.putParams(vararg params: Pair<String, Any?>) {
        // Checks run in order and the first matching type wins: String comes before CharSequence
        // and Bundle before Parcelable, since each later type also covers the earlier one. A null
        // value, or one matching none of the types, is skipped and writes no extra. For example,
        // ("id", 5) goes through putExtra(String, Int), while ("x", null) leaves the intent
        // unchanged.
        for (p in params) {
            val value = p.second
            if (value is String) {
                putExtra(p.first, value)
                continue
            }
            if (value is CharSequence) {
                putExtra(p.first, value)
                continue
            }
            if (value is Boolean) {
                putExtra(p.first, value)
                continue
            }
            if (value is Char) {
                putExtra(p.first, value)
                continue
            }
            if (value is Long) {
                putExtra(p.first, value)
                continue
            }
            if (value is Int) {
                putExtra(p.first, value)
                continue
            }
            if (value is Byte) {
                putExtra(p.first, value)
                continue
            }
            if (value is Short) {
                putExtra(p.first, value)
                continue
            }
            if (value is Float) {
                putExtra(p.first, value)
                continue
            }
            if (value is Double) {
                putExtra(p.first, value)
                continue
            }
            if (value is Bundle) {
                putExtra(p.first, value)
                continue
            }
            if (value is Parcelable) {
                putExtra(p.first, value)
                continue
            }
            if (value is Serializable) {
                putExtra(p.first, value)
            }
        }
    }

    @JvmStatic
    @Keep
    inline fun <reified T : Activity> startActivity(
        vararg params: Pair<String, Any?>
    ) {
        launchActivityWithParams(
            T::class.java,
            *params
        )
    }

    @JvmStatic
    fun <T : Activity> launchActivityWithParams(clazz: Class<T>, vararg params: Pair<String, Any?>) {
        // Starts from a blank intent, so the params are its only extras; launchActivity then sets
        // the component.
        val intent = Intent()
        intent.putParams(*params)
        launchActivity(clazz, intent)
    }

    @JvmStatic
    fun <T : Activity> launchActivity(clazz: Class<T>, intent: Intent) {
        // The class is bound with the Application context, but the start itself goes through the
        // top activity's context, so no new-task flag is added here.
        intent.setClass(getApplicationContext(), clazz)
        startTopActivity(intent)
    }

    @JvmStatic
    inline fun <reified T : Activity> finishOtherActivities(
        vararg activities: T
    ) {
        // T is inferred from the activities to keep, so only activities assignable to that type
        // are considered for finishing.
        finishActivitiesExcept(
            T::class.java,
            *activities
        )
    }

    // Finishes every activity of the given type except the ones passed in; with none passed, all of that type are finished.
    @JvmStatic
    fun finishActivitiesExcept(clazz: Class<out Activity>, vararg activities: Activity) {
        val activityIterator: MutableIterator<Activity> =
            this.activities.iterator()
        while (activityIterator.hasNext()) {
            val activity: Activity = activityIterator.next()
            if (clazz.isAssignableFrom(activity.javaClass)) {
                // An activity is kept only when it is one of the passed instances, compared with
                // equals, so the same objects must be passed.
                if (activities.contains(activity) && activities.isNotEmpty()) {
                    continue
                }
                activity.finish()
                activityIterator.remove()
            }
        }
    }

    /**
     * Registered once by init and the only place that adds activities, so an activity created
     * before init is never tracked.
     */
    object ActivityLifecycleCallback : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
            LiveEventBus.get().with(
                "activity_create_default",
                Activity::class.java
            ).post(activity)
            // Added after the create event is posted, so a subscriber handling
            // activity_create_default will not yet find this activity through getActivity or
            // getTopActivity.
            activities.add(activity)
        }

        override fun onActivityStarted(activity: Activity) {
            LiveEventBus.get().with(
                "activity_start_default",
                Activity::class.java
            ).post(activity)
        }

        override fun onActivityResumed(activity: Activity) {
            LiveEventBus.get().with(
                "activity_resume_default",
                Activity::class.java
            ).post(activity)
        }

        override fun onActivityPaused(activity: Activity) {
            LiveEventBus.get().with(
                "activity_pause_default",
                Activity::class.java
            ).post(activity)
        }

        override fun onActivityStopped(activity: Activity) {
            LiveEventBus.get().with(
                "activity_stop_default",
                Activity::class.java
            ).post(activity)
        }

        override fun onActivitySaveInstanceState(
            activity: Activity,
            outState: Bundle
        ) {

        }

        override fun onActivityDestroyed(activity: Activity) {
            LiveEventBus.get().with(
                "activity_destroy_default",
                Activity::class.java
            ).post(activity)
            // Removed after the destroy event is posted, so subscribers to
            // activity_destroy_default still see it in the list; removing an entry that a finish
            // method already dropped changes nothing.
            activities.remove(activity)
        }
    }
}
