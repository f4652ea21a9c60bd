/*
 * A generic Compose list wraps a LazyColumn in a pull-to-refresh container. When showStateView is
 * set it swaps in a full-page error or empty view; otherwise it draws the rows plus an optional
 * loading footer. A snapshot flow over the list layout calls onLoadMore when the end is reached,
 * but only after a manual refresh has finished, while hasNext holds and nothing else is loading. A
 * derived flag shows a back-to-top button once the list has scrolled past its sixth item.
 */
package com.jalvazo.diary.view

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvazo.diary.R
import com.jalvazo.diary.viewmodel.rememberResolvedSubjectColor

import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Callers own every loading flag and the data; this composable only reads them and calls the
 * callbacks. itemContent receives each item and whether it is the last data item.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun <T> RefreshableList(
    modifier: Modifier = Modifier,
    listState: LazyListState = rememberLazyListState(),
    data: List<T>,
    isRefreshing: Boolean,
    isLoadingMore: Boolean,
    hasError: Boolean,
    hasNext: Boolean,
    showStateView: Boolean,
    onRefresh: () -> Unit,
    onLoadMore: () -> Unit,
    onRetry: () -> Unit,
    @DrawableRes emptyIconRes: Int = R.mipmap.icon_nodata,
    @DrawableRes errorIconRes: Int = R.mipmap.icon_errordata,
    emptyText: String = "暂无数据",
    errorText: String = "加载失败，点击重试",
    autoLoadUntilFull: Boolean = true,
    showBackToTop: Boolean = true,
    hasManuallyRefreshed: Boolean = false,
    itemContent: @Composable (T, Boolean) -> Unit
) {
    val pullState = rememberPullToRefreshState()
    val scope = rememberCoroutineScope()
    // 手动刷新结束后才允许自动加载更多。
    var wasRefreshing by remember { mutableStateOf(false) }
    // Starts false and is only ever set to true here, so once one manual refresh completes,
    // auto-loading stays enabled for the life of this remembered state.
    var allowAutoLoadMore by remember { mutableStateOf(false) }

    // wasRefreshing holds the previous isRefreshing value, so a true-to-false edge can be
    // detected. For example, isRefreshing goes true (wasRefreshing becomes true) and then false
    // while hasManuallyRefreshed is true, which enables auto-loading.
    LaunchedEffect(isRefreshing, hasManuallyRefreshed) {
        if (hasManuallyRefreshed && wasRefreshing && !isRefreshing) {
            allowAutoLoadMore = true
        }
        // Updated after the check so the comparison above sees the old value.
        wasRefreshing = isRefreshing
    }

    val subjectColor = rememberResolvedSubjectColor()

    // 自动加载更多逻辑
    LaunchedEffect(data, isRefreshing, isLoadingMore, allowAutoLoadMore) {
        // Each restart of this effect (new data or flag change) also resets distinctUntilChanged.
        // A list still sitting at its end emits true again and can trigger another load.
        snapshotFlow { listState.layoutInfo }
            .map { layoutInfo ->
                // 是否已滚动到列表末尾；不自动填满时要求列表可滚动
                val lastVisibleIndex = layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1
                // With 20 items and the last visible index at 19, this is true. An empty list
                // gives -1 >= -1, which also counts as the end. totalItemsCount includes the
                // footer item while it is shown.
                val reachedEnd = lastVisibleIndex >= layoutInfo.totalItemsCount - 1
                if (autoLoadUntilFull) {
                    reachedEnd
                } else {
                    // A list that fits on screen never triggers here: 5 items with 5 visible gives
                    // 5 > 5, which is false. 20 items with 8 visible passes.
                    reachedEnd && layoutInfo.totalItemsCount > layoutInfo.visibleItemsInfo.size
                }
            }
            .distinctUntilChanged()
            .filter { shouldLoad ->
                shouldLoad && hasNext && !isRefreshing && !isLoadingMore && allowAutoLoadMore
            }
            .collect {
                // Because of distinctUntilChanged, this fires on a change into the end-reached
                // state rather than on every scroll frame.
                onLoadMore()
            }
    }

    val showBackToTopState = remember {
        derivedStateOf {
            // derivedStateOf makes readers recompose only when this boolean flips, not on every
            // index change. Index 6 or above shows the button.
            listState.firstVisibleItemIndex > 5
        }
    }

    // 下拉刷新容器
    PullToRefreshBox(
        isRefreshing = isRefreshing,
        onRefresh = onRefresh,
        state = pullState,
        modifier = modifier,
        indicator = {
            LottieRefreshIndicator(
                state = pullState,
                refreshing = isRefreshing,
                modifier = Modifier.align(Alignment.TopCenter),
            )
        }
    ) {
        Box(modifier = Modifier.fillMaxSize()) {
            // Order matters: error wins over empty. Both are skipped while refreshing, so the list
            // and pull indicator stay visible during a refresh. The empty view also waits while a
            // load-more is running.
            when {
                // 场景1: 页面级加载失败
                showStateView && hasError && !isRefreshing -> {
                    StateView(
                        iconRes = errorIconRes,
                        text = errorText,
                        onClick = onRetry
                    )
                }

                // 场景2: 页面级空数据
                showStateView && data.isEmpty() && !isRefreshing && !isLoadingMore -> {
                    // Tapping the empty view also calls onRetry, since there is no separate empty
                    // callback.
                    StateView(
                        iconRes = emptyIconRes,
                        text = emptyText,
                        onClick = onRetry
                    )
                }

                // 场景3: 正常列表
                else -> {
                    LazyColumn(
                        modifier = Modifier.fillMaxSize(),
                        state = listState
                    ) {
                        // The last-item flag compares against data.lastIndex, so the footer item
                        // never counts as last.
                        itemsIndexed(data) { index, item ->
                            itemContent(item, index == data.lastIndex)
                        }

                        // 底部加载提示
                        if (isLoadingMore) {
                            // The footer is an extra lazy item, so it adds one to totalItemsCount
                            // as seen by the load-more flow.
                            item {
                                LoadingFooter(subjectColor)
                            }
                        }

                    }
                }
            }

            // 回到顶部按钮
            if (showBackToTop && showBackToTopState.value) {
                // Declared after the content inside the same Box, so it draws above the list at
                // the bottom-end corner.
                Box(modifier = Modifier.align(Alignment.BottomEnd).padding(end = 24.dp, bottom = 12.dp)) {
                    IconButton(onClick = {
                        scope.launch {
                            // scrollToItem suspends and jumps without animation, so it runs in the
                            // composition's coroutine scope.
                            listState.scrollToItem(index = 0)
                        }
                    }, modifier = Modifier.size(48.dp)) {
                        BackToTopIcon(iconTint = subjectColor)
                    }
                }
            }
        }
    }
}

/**
 * 页面状态视图
 */
@Composable
fun StateView(
    @DrawableRes iconRes: Int,
    text: String,
    onClick: () -> Unit
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // The clickable Surface makes the whole 130dp square the tap target. It is transparent and
        // has no elevation, so only the icon and text show.
        Surface(
            onClick = onClick,
            modifier = Modifier
                .height(130.dp)
                .width(130.dp)
                .defaultMinSize(minHeight = 0.dp)
                .padding(0.dp),
            shape = RoundedCornerShape(24.dp),
            color = Color.Transparent,
            shadowElevation = 0.dp
        ) {
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The icon's content description reuses the label text.
                Image(
                    painter = painterResource(iconRes),
                    contentDescription = text,
                )
                Spacer(modifier = Modifier.height(12.dp))
                Text(
                    text = text,
                    fontSize = 12.sp,
                    color = Color(0xFF8A8A8E)
                )
            }
        }
    }
}

/** The footer row while the next page loads. */
@Composable
fun LoadingFooter(color: Color) {
    // Centred spinner and label, tinted with the subject colour passed in by RefreshableList.
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        CircularProgressIndicator(modifier = Modifier.size(16.dp), color = color, strokeWidth = 2.dp)
        Spacer(modifier = Modifier.width(8.dp))
        Text(text = "加载中...", fontSize = 12.sp, color = Color(0xFF8A8A8E))
    }
}

/** The back-to-top button's arrow. */
@Composable
fun BackToTopIcon(iconTint: Color) {
    // The drawable comes from the utility library's resources rather than the app's own R.
    Icon(
        painter = painterResource(com.miroto.utillibrary.R.drawable.icon_back_to_top),
        contentDescription = "回到顶部",
        tint = iconTint
    )
}
