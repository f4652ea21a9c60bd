/*
 * Gives a ViewPager2 hosted by a fragment four MoreMoodFragment pages, each built from its
 * position and the same tabType.
 */
package com.jalvazo.mooda.adapter

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvazo.mooda.fragment.MoreMoodFragment

class MoodListAdapter(
        fragment: Fragment,
    private val tabType:Int,
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return 4
    }
    override fun createFragment(position: Int): Fragment {
        return MoreMoodFragment.newInstance(position,tabType)
    }
}
