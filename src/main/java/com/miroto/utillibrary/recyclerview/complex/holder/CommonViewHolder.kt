/*
 * Provides a RecyclerView holder that looks up child views by id once and keeps them in a cache.
 * It also finds the hosting Activity and LifecycleOwner from the parent's context and holds them
 * weakly, so the holder never keeps them alive. A one-shot listener on the parent runs and clears
 * the registered callbacks when the parent leaves the window. The same listener then empties the
 * view cache and tags and clears every weak reference. After that, activity and getView find their
 * values again from scratch.
 */
package com.miroto.utillibrary.recyclerview.complex.holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import com.miroto.mumulibrary.finder.ActivityFinder
import com.miroto.mumulibrary.finder.findLifecycleOwner
import java.lang.ref.WeakReference

open class CommonViewHolder(
    itemView: View,
    parent: ViewGroup?
) : RecyclerView.ViewHolder(itemView) {

    /**
     * Filled by getView. It holds only ids that were found, and is emptied when the parent
     * detaches.
     */
    private val viewCache: MutableMap<Int, View> by lazy { mutableMapOf<Int, View>() }
    private val tags: MutableMap<Any, Any> by lazy { mutableMapOf<Any, Any>() }
    /**
     * Each entry runs once when the parent detaches, and then the map is cleared.
     */
    private val callbacks: MutableMap<Any, () -> Unit> by lazy { mutableMapOf<Any, () -> Unit>() }
    /**
     * Weak references, so a recycled holder does not hold the parent or its Activity in memory.
     */
    private var parentRef: WeakReference<View>? = null
    private var activityRef: WeakReference<Activity>? = null
    private var lifecycleOwnerRef: WeakReference<LifecycleOwner>? = null

    val activity: Activity?
        get() {
            var activity = activityRef?.get()
            // Searches again if the cached reference was never set or was cleared. After detach,
            // parentRef is cleared too, so this returns null.
            if (activity == null) {
                activity = ActivityFinder.findActivity(parentRef?.get()?.context)
                activity?.let {
                    activityRef = WeakReference(it)
                }
            }
            return activity
        }

    init {
        parent?.let {
            parentRef = WeakReference<View>(it)
            val activity = ActivityFinder.findActivity(it.context)
            if (activity != null) {
                activityRef = WeakReference(activity)
            }
            val lifecycleOwner = it.findLifecycleOwner()
            if (lifecycleOwner != null) {
                lifecycleOwnerRef = WeakReference(lifecycleOwner)
            }

            // The listener sits on the parent, not on itemView. It removes itself after the first
            // detach, so the cleanup runs only once.
            it.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                }

                override fun onViewDetachedFromWindow(v: View) {
                    callbacks.forEach { (_, u) -> u.invoke() }
                    callbacks.clear()
                    parentRef?.clear()
                    activityRef?.clear()
                    lifecycleOwnerRef?.clear()
                    viewCache.clear()
                    tags.clear()
                    v.removeOnAttachStateChangeListener(this)
                }
            })
        }
    }

    val context: Context
        get() = itemView.context

    /**
     * A missing id is not cached, so it is searched again on every call and returns null.
     */
    fun <T : View> getView(id: Int): T? {
        var view = viewCache[id]
        if (view == null) {
            view = itemView.findViewById(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view as? T
    }
}
