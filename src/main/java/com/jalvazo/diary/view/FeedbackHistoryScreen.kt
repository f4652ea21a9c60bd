/*
 * Lists the user's feedback for one of four topics held in FeedbackViewModel. A row of topic chips
 * sets vm.faqIndex, and any change of that index reloads the list from the start. RefreshableList
 * draws the list from vm.state and vm.hasMore, including pull to refresh, paging, the error view
 * and retry. Tapping an entry stores its id in vm.replyToId and then navigates to the
 * FeedbackReply route, which loads replies for that id.
 */
package com.jalvazo.diary.view

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.jalvazo.diary.R
import com.jalvazo.diary.util.navigateBackOrFinish
import com.jalvazo.diary.viewmodel.CenterTitleTopBar
import com.jalvazo.diary.viewmodel.FeedbackViewModel
import com.jalvazo.diary.viewmodel.rememberResolvedSubjectColor

/**
 * The chip at position i sets faqIndex to i, so this order fixes which index stands for which
 * topic in the view model.
 */
private val topics = listOf("数据备份", "BUG上报", "需求提报", "其他")

/**
 * The user's feedback of the chosen topic, newest first as the server sends them; an entry opens
 * its replies.
 */
@Composable
fun FeedbackHistoryScreen(navController: NavHostController, vm: FeedbackViewModel) {
    val context = LocalContext.current
    val themeColor = rememberResolvedSubjectColor()
    val state by vm.state.collectAsState()
    // Keyed on faqIndex, so it runs on first composition and again whenever a chip changes the
    // index. It passes true, the same argument that refresh and retry use.
    LaunchedEffect(vm.faqIndex.intValue) { vm.loadFeedbackList(true) }
    Scaffold(
        topBar = {
            CenterTitleTopBar("历史反馈", true, true) { navigateBackOrFinish(navController, context as Activity) }
        },
        containerColor = Color.Transparent
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                topics.forEachIndexed { index, topic ->
                    val selected = vm.faqIndex.intValue == index
                    Text(
                        text = topic,
                        color = if (selected) Color.White else colorResource(R.color.black_white),
                        fontSize = 13.sp,
                        modifier = Modifier
                            .background(if (selected) themeColor else colorResource(R.color.white_222222), RoundedCornerShape(8.dp))
                            .clickable { vm.faqIndex.intValue = index }
                            .padding(horizontal = 10.dp, vertical = 6.dp)
                    )
                }
            }
            // Refresh and retry pass true, while load more passes false to continue after the
            // loaded entries. Both showStateView and hasManuallyRefreshed receive
            // state.hasRequested.
            RefreshableList(
                modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
                data = state.list,
                isRefreshing = state.isRefreshing,
                isLoadingMore = state.isLoadingMore,
                hasError = state.isError,
                hasNext = vm.hasMore,
                showStateView = state.hasRequested,
                onRefresh = { vm.loadFeedbackList(true) },
                onLoadMore = { vm.loadFeedbackList(false) },
                onRetry = { vm.loadFeedbackList(true) },
                hasManuallyRefreshed = state.hasRequested,
                itemContent = { item, _ ->
                    MessageItemView(title = item.content.orEmpty(), time = item.createdAt.orEmpty(), onClick = {
                        vm.replyToId.longValue = item.id
                        navController.navigate("FeedbackReply")
                    })
                }
            )
        }
    }
}
