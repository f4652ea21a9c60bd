/*
 * Runs paged list loading for subclasses: beginLoad marks a request as running, then applyPage or
 * failLoad ends it, and each writes the shared ListUiState flow. The page cursor, hasMore and
 * isLoading live as plain fields beside the flow. applyPage moves page forward only while more
 * data is expected. A subclass can override resolveHasMore to replace the size-based guess with a
 * flag from the server.
 */
package com.jalvazo.diary.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import app.model.ListUiState

/**
 * 列表型 ViewModel 基类。
 *
 * 提供：分页游标、首屏/加载更多的进行中标记防重、统一 [ListUiState] 状态流、
 * 可选的主键去重。
 *
 * 子类通过 [beginLoad] / [applyPage] / [failLoad] 驱动加载；
 * [applyPage] 与 [failLoad] 都会把 [ListUiState.requested] 置为 true。
 *
 * @param keySelector 若传入则对加载更多得到的每页做主键去重。
 */
open class BaseListViewModel<T>(
    private val keySelector: ((T) -> Any)? = null,
) : BaseViewModel() {
    val mutableState = MutableStateFlow(ListUiState<T>())
    val state: StateFlow<ListUiState<T>> = mutableState

    /** 是否已经判定「还有下一页」（默认按 size >= page*size 计算）。 */
    var hasMore: Boolean = true
    var page = 1
    val pageSize = 10
    var isLoading = false

    /**
     * 子类在调用 [applyPage] 前若收到明确的服务端「是否有下一页」标记，可在此返回。
     * 默认返回 null → 基类按 `size >= page * pageSize` 推断。
     */
    open fun resolveHasMore(): Boolean? = null

    /** 发起加载：首屏时重置页码并清空列表，加载更多时标记 isLoadingMore。 */
    fun beginLoad(isFirst: Boolean) {
        // If the first page is shorter than pageSize, page stays 1, so every later load-more call
        // is dropped here.
        if (!isFirst && page == 1) return // 仍在第一页时忽略加载更多
        if (isLoading) return
        isLoading = true
        if (isFirst) {
            page = 1
            hasMore = true
            mutableState.update { it.copy(list = mutableListOf(), isRefreshing = true, isError = false) }
        } else {
            mutableState.update { it.copy(isLoadingMore = true) }
        }
    }

    /** 加载失败（网络/业务错误）。清除进行中标记，列表保留已有数据。 */
    fun failLoad(isFirst: Boolean) {
        mutableState.update { it.copy(isRefreshing = false, isLoadingMore = false, isError = isFirst, hasRequested = true) }
        isLoading = false
    }

    /**
     * 写入一页数据。自动完成去重、列表合并、hasMore 判定、page 递增。
     */
    fun applyPage(isFirst: Boolean, items: List<T>?) {
        val incoming = items ?: emptyList()
        val addition = if (isFirst || keySelector == null) {
            incoming
        } else {
            // Only keys already in the list are compared, so duplicates within one incoming page
            // are kept.
            val seen = mutableState.value.list.mapNotNull { keySelector.invoke(it) }.toSet()
            incoming.filterNot { keySelector.invoke(it) in seen }
        }
        if (isFirst) {
            // A first page replaces the whole state object, so every field other than list and
            // hasRequested takes its default value.
            mutableState.value = ListUiState(list = incoming, hasRequested = true)
        } else {
            mutableState.update { it.copy(list = it.list + addition, isRefreshing = false, isLoadingMore = false, hasRequested = true) }
        }
        hasMore = resolveHasMore() ?: run {
            val size = if (isFirst) incoming.size else mutableState.value.list.size
            // Example: page 1 with 10 items gives 10 >= 10, so page becomes 2; a next page of 7
            // makes 17 >= 20 false, and page stays 2.
            size >= page * pageSize
        }
        if (hasMore) page++
        isLoading = false
    }
}
