/*
 * Pager adapter that builds one fragment for each entry of items through the creator and caches it
 * by position until the pager destroys that page.
 */
package com.miroto.mumulibrary.viewpager

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

class FragmentAdapter<T>(
    fm: FragmentManager,
    creator: (T, Int) -> Fragment
) : CreatorFragmentAdapter<T>(fm, creator) {

    var items: List<T>? = null

    var titleProvider: ((T, Int) -> CharSequence?)? = null

    val fragmentCreator: (T, Int) -> Fragment = creator

    var destroyEnabled = true
    private val fragmentCache = mutableMapOf<Int, Fragment>()

    override fun getCachedFragment(id: Int): Fragment? = fragmentCache[id]

    /**
     * With destroyEnabled false the page is removed neither from the pager nor from the cache, so
     * its fragment stays alive.
     */
    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        if (destroyEnabled) {
            super.destroyItem(container, position, obj)
            fragmentCache.remove(position)
        }
    }

    override fun getCount(): Int = items?.size ?: 0

    override fun getItem(position: Int): Fragment =
        fragmentCache[position] ?: fragmentCreator(
            items!![position],
            position
        ).also {
            fragmentCache[position] = it
        }

    override fun getPageTitle(position: Int): CharSequence? =
        titleProvider?.invoke(items!![position], position)

    /**
     * POSITION_NONE tells the pager that no existing page keeps its place, so notifyDataSetChanged
     * drops and re-requests every page.
     */
    override fun getItemPosition(obj: Any): Int = POSITION_NONE
}
