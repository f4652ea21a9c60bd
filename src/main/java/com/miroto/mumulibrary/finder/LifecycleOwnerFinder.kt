/*
 * Picks a LifecycleOwner for a Context or a View, preferring a shown fragment for views and
 * falling back to activities tracked by ActivityStackManager.
 */
package com.miroto.mumulibrary.finder

import android.app.Application
import android.app.Service
import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.miroto.mumulibrary.manager.ActivityStackManager

internal object LifecycleOwnerFinder {

    @JvmStatic
    fun findOwnerFromContext(context: Context?): LifecycleOwner? {

        if (context is Application || context is Service) {
            // 没有view存在就直接拿本app顶层的Activity，或其他Activity，做个保底方案
            return ActivityStackManager.getTopActivity() as? AppCompatActivity
        }

        return ActivityStackManager.getAppCompatActivityContext(context)
    }

    /**
     * 优先查找view所在的可见fragment，查找不到时再取view关联的LifecycleOwner
     */
    @JvmStatic
    fun findOwnerFromView(view: View?): LifecycleOwner? {
        // The fragment search runs across the activity reached through the view's context;
        // view.findLifecycleOwner is consulted only when no visible fragment is found.
        return FragmentFinder.findTypedFragmentInView<Fragment>(view) ?: view.findLifecycleOwner()
    }

}
