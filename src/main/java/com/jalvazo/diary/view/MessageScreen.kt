/*
 * Shows the user's messages in a Compose screen with pull-to-refresh, paging and retry, all driven
 * by the view model's state flow. On first composition it requests a refresh. It then watches the
 * refreshing flag to clear a local prompt flag and to record that a request has finished, and it
 * hands that record to the list. Each row shows the message text, trimmed at a dash, and a
 * timestamp shortened to the time of day for today's messages. Rows in four question categories
 * open the feedback screen when tapped.
 */
package com.jalvazo.diary.view

import android.app.Activity
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvazo.diary.activity.MyFeedbackActivity
import com.jalvazo.diary.viewmodel.CenterTitleTopBar
import com.jalvazo.diary.viewmodel.MessageViewModel
import com.miroto.newapi.cashback.gen.enums.MessageCategory
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@Composable
internal fun MessageScreen(model: MessageViewModel = viewModel()) {
    val context = LocalContext.current
    Scaffold(
        topBar = {
            CenterTitleTopBar(
                title = "我的消息",
                transparent = true,
                onBackClick = {
                    (context as? Activity)?.finish()
                }
            )
        },
        containerColor = Color.Transparent
    ) { paddingValues ->
        val state by model.state.collectAsState()
        // Remembered across recompositions. It is set after each refresh request the screen makes
        // and cleared by the effect below once refreshing stops.
        val isPromptRefresh = remember { mutableStateOf<Boolean>(value = false) }
        // Starts false and, in this screen, only ever becomes true, once the first request has
        // completed. It is passed to the list as hasManuallyRefreshed.
        val noMoreData = remember { mutableStateOf<Boolean>(value = false) }

        // Keyed on Unit, so the initial load runs once when the screen enters composition, not on
        // every recomposition.
        LaunchedEffect(key1 = Unit) {
            model.loadMessages(isRefresh = true)
            isPromptRefresh.value = true
        }

        val refreshingState = state.isRefreshing
        // Restarts on first composition and whenever isRefreshing flips, reading the state as it
        // is at that moment.
        LaunchedEffect(refreshingState) {
            // Clear the prompt flag once a refresh has finished
            if (!state.isRefreshing && isPromptRefresh.value) {
                isPromptRefresh.value = false
            }
            if (state.hasRequested && !state.isRefreshing) {
                noMoreData.value = true
            }
        }

        RefreshableList(
            modifier = Modifier
                .fillMaxSize()
                .padding(paddingValues)
                .padding(horizontal = 16.dp),
            data = state.list,
            isRefreshing = state.isRefreshing,
            isLoadingMore = state.isLoadingMore,
            hasError = state.isError,
            hasNext = model.hasMore,
            showStateView = state.hasRequested,
            onRefresh = {
                model.loadMessages(isRefresh = true)
                isPromptRefresh.value = true
            },
            onLoadMore = { model.loadMessages(isRefresh = false) },
            onRetry = { model.loadMessages(isRefresh = true) },
            hasManuallyRefreshed = noMoreData.value,
            itemContent = { item, isLast ->
                val msgText = item.msgText.stripReasonPrefix
                val timeStr = item.createdAt.formatTimestamp
                val feedbackClick = if (
                    listOf(
                        MessageCategory.OtherQa,
                        MessageCategory.BackupQa,
                        MessageCategory.BugQa,
                        MessageCategory.DemandQa
                    ).contains(item.msgType)
                ) {
                    {
                        // The message type is passed along so the feedback screen opens for that
                        // category.
                        MyFeedbackActivity.launch(context, item.msgType)
                    }
                } else {
                    // Messages in any other category get no click handler.
                    null
                }
                MessageItemView(title = msgText, time = timeStr, onClick = feedbackClick)
            }
        )
    }
}

/**
 * Null or empty input gives an empty string. Input that fails to parse in the "yyyy-MM-dd
 * HH:mm:ss" pattern is returned unchanged by the catch. A date falling on the current day is shown
 * as "HH:mm:ss" only, and any other date is reformatted in the full pattern.
 */
private val String?.formatTimestamp: String
    get() {
        if (this.isNullOrEmpty()) return ""
        val inputFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        return try {
            val date = inputFormat.parse(this) ?: return ""
            val cal = Calendar.getInstance().apply { time = date }
            val today = Calendar.getInstance()
            // Compares year, month and day against the device clock in the default time zone.
            val isToday = cal[Calendar.YEAR] == today[Calendar.YEAR]
                    && cal[Calendar.MONTH] == today[Calendar.MONTH]
                    && cal[Calendar.DAY_OF_MONTH] == today[Calendar.DAY_OF_MONTH]
            if (isToday) {
                SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(date)
            } else {
                inputFormat.format(date)
            }
        } catch (_: Exception) {
            this
        }
    }

/**
 * Acts only when the marker text is present. It splits on every dash and keeps the first piece
 * only if there are exactly two pieces: "X<marker>-Y" becomes "X<marker>", while "a-b<marker>-c"
 * yields three pieces and is returned whole.
 */
private val String?.stripReasonPrefix: String
    get() {
        if (this.isNullOrEmpty()) return ""
        if (contains("点击查看原因-")) {
            val parts = this.split("-")
            if (parts.size == 2) {
                return parts[0]
            }
            return this
        }
        return this
    }
