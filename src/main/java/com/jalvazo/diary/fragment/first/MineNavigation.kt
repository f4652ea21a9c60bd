/*
 * Extension helpers that let a fragment nested at any depth under a FirstTabListener host send
 * pages and back presses to it. findNavigationHost walks up the parent chain to the nearest host.
 * showInChildHost hands a page to that host. addBackCallback registers a back callback that passes
 * the press on unless canHandleBack, which calls the host's isLoaded, returns true.
 */
package com.jalvazo.diary.fragment.first

import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment

/**
 * A missing host gives null, which is not equal to true, so the result is false.
 */
fun Fragment.canHandleBack(): Boolean {
    return findNavigationHost()?.isLoaded() == true
}

fun Fragment.findNavigationHost(): FirstTabListener? {
    // The walk starts at this fragment, so a fragment that is itself a host returns itself.
    var current: Fragment? = this
    while (current != null) {
        val host = current as? FirstTabListener
        if (host != null) {
            return host
        }
        current = current.parentFragment
    }
    return null
}

fun Fragment.addBackCallback(): OnBackPressedCallback {
    val callback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // A hidden tab, or a host with no child page, hands the press on to the activity.
            if (isHidden || !canHandleBack()) {
                // Disabling itself before re-dispatching stops the dispatcher from calling this
                // same callback again; it is enabled again afterwards.
                isEnabled = false
                requireActivity().onBackPressedDispatcher.onBackPressed()
                isEnabled = true
            }
        }
    }

    // Bound to viewLifecycleOwner, so it must be called only once the view exists, and it is
    // removed when the view is destroyed.
    requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner, callback)
    return callback
}

fun Fragment.showInChildHost(fragment: Fragment) {
    val host = findNavigationHost()
    if (host != null) {
        host.attachFragment(fragment)
    } else {
        throw IllegalStateException("MineNavigationHost not found for ${this::class.java.name}")
    }
}
