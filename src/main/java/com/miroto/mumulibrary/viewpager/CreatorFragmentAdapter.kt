/*
 * Base pager adapter that keeps a fragment factory taking an item and its position, and leaves
 * lookup of already built fragments to subclasses.
 */
package com.miroto.mumulibrary.viewpager

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

abstract class CreatorFragmentAdapter<in T>(
    fragmentManager: FragmentManager,
    fragmentCreator: (T, Int) -> Fragment
) : FragmentStatePagerAdapter(fragmentManager) {
    val creator: (T, Int) -> Fragment = fragmentCreator

    abstract fun getCachedFragment(id: Int): Fragment?
}
