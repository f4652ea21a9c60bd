/*
 * Gives an activity's ViewPager2 four MoreMoodFragment pages; each receives its position (0 to 3)
 * and the single tabType passed at construction.
 */
package com.jalvazo.mooda.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvazo.mooda.fragment.MoreMoodFragment

class MoreMoodAdapter(
        activity: FragmentActivity,
        private val tabType:Int,
) : FragmentStateAdapter(activity) {
    override fun getItemCount(): Int {
        return 4
    }
    override fun createFragment(position: Int): Fragment {
        return MoreMoodFragment.newInstance(position,tabType)
    }
}
