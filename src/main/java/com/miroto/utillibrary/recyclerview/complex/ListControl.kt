package com.miroto.utillibrary.recyclerview.complex

import listitem.ListItem

/**
 * Pages a list into its ListFragment: refresh loads the first page, loadMore the next one.
 * A subclass loads a page in loadPage and reports it with onPageLoaded or onPageFailed.
 */
abstract class ListControl(protected val fragment: ListFragment) : IDataControl {
    override val id: Any? get() = javaClass.name
    override val layoutId: Int get() = 0
    override val headerAppendingLayoutId: Int get() = 0
    override val footerAppendingLayoutId: Int get() = 0
    override val isReplaceable: Boolean get() = true
    override var isFirstLoad = true
    override var refreshCount = 0
    override var indexPage = 0
    override var isStateRestored = false
    override var isDataRestored = false

    open val firstPage: Int get() = 1

    abstract fun loadPage(page: Int)

    override fun refresh() = loadPage(firstPage)

    override fun loadMore() = loadPage(indexPage + 1)

    protected fun onPageLoaded(page: Int, items: List<ListItem>, hasMore: Boolean) {
        isFirstLoad = false
        indexPage = page
        if (page == firstPage) {
            refreshCount++
            fragment.onRefreshSuccess(items)
            fragment.setNoMoreData(!hasMore)
        } else {
            fragment.onLoadMoreSuccess(items, hasMore, false)
        }
    }

    protected fun onPageFailed(page: Int, message: CharSequence?) {
        if (page == firstPage) fragment.onRefreshFailure(message) else fragment.onLoadMoreFailure(message, false)
    }
}
