package com.miroto.utillibrary.recyclerview.complex

import android.content.Context
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.footer.ClassicsFooter
import com.scwang.smartrefresh.layout.header.ClassicsHeader

/** Where a ListFragment's rows come from, page by page, and how its views are set up. */
interface IDataControl {
    /** Key under which the list is saved across recreation; null saves nothing. */
    val id: Any?
    /** Layout shown while loading; 0 keeps the default. */
    val layoutId: Int
    val headerAppendingLayoutId: Int
    val footerAppendingLayoutId: Int
    /** True: a refresh replaces the rows; false: new rows go on top under a divider. */
    val isReplaceable: Boolean
    var isFirstLoad: Boolean
    var refreshCount: Int
    /** The last page loaded. */
    var indexPage: Int
    var isStateRestored: Boolean
    var isDataRestored: Boolean

    fun refresh()
    fun loadMore()

    fun attach(context: Context) {}
    fun detach() {}
    fun setupViews() {}
    fun bindRecyclerView(recyclerView: RecyclerView) {}
    fun bindRefreshLayout(refreshLayout: SmartRefreshLayout) {}
    fun bindHeader(header: ClassicsHeader) {}
    fun bindFooter(footer: ClassicsFooter) {}
}
