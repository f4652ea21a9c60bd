/*
 * Feeds a ViewPager2 exactly three pages, each a fresh SimpleFragment created without arguments;
 * the page index is not used.
 */
package com.jalvazo.mooda.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvazo.mooda.fragment.SimpleFragment

class SimpleAdapter(private val activity: FragmentActivity) :
    FragmentStateAdapter(activity) {

    override fun createFragment(index: Int): Fragment =
        SimpleFragment()

    override fun getItemCount(): Int = 3

}
