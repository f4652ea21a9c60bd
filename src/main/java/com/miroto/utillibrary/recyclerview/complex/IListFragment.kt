/*
 * Callbacks that a list fragment implements to receive refreshed pages, further pages and refresh
 * failures, plus accessors for its RecyclerView and fragment; load-more is on by default, and the
 * no-more hook does nothing unless overridden.
 */
package com.miroto.utillibrary.recyclerview.complex

import androidx.recyclerview.widget.RecyclerView
import listitem.ListItem
import com.miroto.mumulibrary.base.BaseFragment
import com.miroto.mumulibrary.base.IView
import me.yokeyword.fragmentation.ISupportFragment

interface IListFragment :IView, ISupportFragment {
    fun onRefreshSuccess(data: List<ListItem>)
    fun onLoadMoreSuccess(data: List<ListItem>, isNoMore: Boolean,isRefresh:Boolean = false)
    fun onRefreshFailure(message: CharSequence? = null)
    fun isLoadMoreEnabled(): Boolean = true
    fun getRecycler(): RecyclerView
    fun getFragment(): BaseFragment
    /** Hook run before the list reloads; the default does nothing. */
    fun refreshData(isAnimated: Boolean) {
    }
    fun setNoMoreData(noMore: Boolean)
    fun onNoMoreDataChanged(noMore: Boolean) {
    }
}
