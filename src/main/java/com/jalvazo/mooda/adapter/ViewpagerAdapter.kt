/*
 * Holds one string key per page and builds each page with ViewpagerFragment.newInstance(key). The
 * keys are month keys whose first six characters follow yyyyMM. setPageKeys replaces the whole
 * list without notifying the pager. addPageKey grows the list by at most one month per call and
 * then notifies.
 */
package com.jalvazo.mooda.adapter

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.jalvazo.mooda.fragment.ViewpagerFragment
import com.jalvazo.mooda.utils.DateUtils

class ViewpagerAdapter(target:Fragment) : FragmentStateAdapter(target) {
    val pageKeys: MutableList<String> = mutableListOf()

    fun getPageKey(index:Int):String?{
        // An index past the end returns null instead of throwing.
        return if (pageKeys.size > index) {
            pageKeys[index]
        } else null
    }

    override fun createFragment(index: Int): Fragment {
        return ViewpagerFragment.newInstance(pageKeys[index])//传递参数
    }


    @SuppressLint("NotifyDataSetChanged")
    fun addPageKey(key:Long){
        // Keys that are zero or negative are ignored, and so are keys with fewer than six digits.
        if (key > 0) {
            val keyString = key.toString()
            //键长度至少为年月的位数
            if(keyString.length >= "yyyyMM".length) {
                val curKeyStr: String = keyString.substring(0,"yyyyMM".length)
                if (pageKeys.isNotEmpty()) {
                    val lastKeyStr: String = pageKeys[pageKeys.size - 1]
                    // With last key M, a key whose yyyyMM prefix is greater than M adds nothing.
                    // Any other key appends DateUtils.nextMonth(M), not the key's own month, so
                    // each call extends the list by exactly one month.
                    if (curKeyStr.toLong() > lastKeyStr.toLong()) {
                        return
                    }
                    val nextKeyStr = DateUtils.nextMonth(lastKeyStr.toLong())
                    pageKeys.add(nextKeyStr.toString())
                } else {
                    // The first key seeds the list with its own month prefix.
                    pageKeys.add(curKeyStr)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * No notify happens here, so the caller must refresh the pager after replacing the keys.
     */
    fun setPageKeys(pageKeys: List<String>) {
        this.pageKeys.clear()
        this.pageKeys.addAll(pageKeys)
    }

    override fun getItemCount(): Int = pageKeys.size

}
