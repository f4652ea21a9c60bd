package com.miroto.mumulibrary.finder

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner

object ActivityFinder {
    /** Unwraps ContextWrappers until an Activity is found; null when the chain has none. */
    @JvmStatic
    fun findActivity(context: Context?): Activity? {
        var current = context
        while (current != null) {
            if (current is Activity) return current
            current = (current as? ContextWrapper)?.baseContext
        }
        return null
    }
}

fun Context?.findFragmentActivity(): FragmentActivity? = ActivityFinder.findActivity(this) as? FragmentActivity

/** The owner set on the view tree, else the activity that hosts the view. */
fun View?.findLifecycleOwner(): LifecycleOwner? =
    this?.findViewTreeLifecycleOwner() ?: ActivityFinder.findActivity(this?.context) as? LifecycleOwner
