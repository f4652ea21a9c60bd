package com.miroto.mumulibrary.finder

import android.view.View

/** Decides whether a found fragment is the one wanted. */
fun interface FragmentFilter<T> {
    fun test(fragment: T): Boolean
}

/** Decides whether a found view is the one wanted. */
fun interface ViewFilter<T : View> {
    fun test(view: T): Boolean
}
