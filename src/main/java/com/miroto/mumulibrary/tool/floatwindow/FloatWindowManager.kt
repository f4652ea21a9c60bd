/*
 * Keeps floating windows in a map keyed by tag and reattaches all of them to the content view of
 * each activity that resumes. Activity callbacks, registered by init, track which activity that
 * is, so windows follow screens only after init runs. The Builder gathers the view, tag, start
 * position, move type with edge margins, slide animation and listener. build creates the
 * FloatWindow from it and stores it under its tag, so a later build with the same tag takes that
 * slot.
 */
package com.miroto.mumulibrary.tool.floatwindow

import android.animation.TimeInterpolator
import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import java.lang.ref.WeakReference

/**
 * Builds floating windows and keeps them by tag. The windows float over the app's own screens: each
 * shown window moves to whichever activity is resumed.
 */
object FloatWindowManager {
    /** Move type: after a drag the window slides to the nearer side edge. */
    const val MOVE_SLIDE = 3

    /**
     * Insertion order is kept, so windows attach in the order they were built.
     */
    private val windows = LinkedHashMap<String, FloatWindow>()
    /**
     * Weak, so the manager does not keep a finished activity alive.
     */
    private var resumed: WeakReference<Activity>? = null

    fun init(application: Application) {
        application.registerActivityLifecycleCallbacks(Callbacks)
    }

    fun builder(): Builder = Builder()

    fun get(tag: String): FloatWindow? = windows[tag]

    fun destroy(tag: String) {
        // Only a window still kept under the tag is detached; an unknown tag does nothing.
        windows.remove(tag)?.detach()
    }

    /**
     * Null when no activity is resumed or the last one was collected.
     */
    internal fun resumedContent(): FrameLayout? = resumed?.get()?.findViewById(android.R.id.content)

    class Builder internal constructor() {
        internal var view: View? = null
        // Builders that never call setTag share this tag and replace one another in the map.
        internal var tag = "default"
        internal var x = 0
        internal var y = 0
        internal var moveType = MOVE_SLIDE
        internal var leftMargin = 0
        internal var rightMargin = 0
        internal var duration = 300L
        internal var interpolator: TimeInterpolator? = null
        internal var listener: FloatWindowListener? = null

        /** Windows float over the app's own screens only; no caller asks for one over other apps. */
        fun setDesktopShow(show: Boolean) = this

        fun setTag(tag: String) = apply { this.tag = tag }

        fun setX(x: Int) = apply { this.x = x }

        fun setY(y: Int) = apply { this.y = y }

        fun setMoveType(type: Int, leftMargin: Int, rightMargin: Int) = apply {
            moveType = type
            this.leftMargin = leftMargin
            this.rightMargin = rightMargin
        }

        fun setMoveStyle(duration: Long, interpolator: TimeInterpolator) = apply {
            this.duration = duration
            this.interpolator = interpolator
        }

        fun setView(view: View) = apply { this.view = view }

        fun setViewStateListener(listener: FloatWindowListener) = apply { this.listener = listener }

        fun build(): FloatWindow = FloatWindow(this).also { windows[tag] = it }
    }

    private object Callbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
            // An activity without a content frame gets no windows.
            val content = activity.findViewById<FrameLayout>(android.R.id.content) ?: return
            windows.values.forEach { it.attachTo(content) }
        }

        override fun onActivityPaused(activity: Activity) {
            // The identity check keeps a pause of another activity from clearing the one recorded
            // as resumed.
            if (resumed?.get() === activity) resumed = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = Unit
    }
}
