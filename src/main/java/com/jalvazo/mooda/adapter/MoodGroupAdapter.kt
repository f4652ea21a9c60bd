/*
 * Gives a ViewPager2 hosted by an activity four pages, each a MoodGroupListFragment built from its
 * position (0 to 3).
 */
package com.jalvazo.mooda.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvazo.mooda.fragment.moodgroup.MoodGroupListFragment

class MoodGroupAdapter(fragmentActivity: FragmentActivity)
    : FragmentStateAdapter(fragmentActivity) {
    override fun getItemCount(): Int {
        return 4
    }

    override fun createFragment(position: Int): Fragment {
        return MoodGroupListFragment.newInstance(position)
    }
}
