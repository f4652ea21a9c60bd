/*
 * Shows the replies to the feedback entry whose id is in vm.replyToId and lets the user answer it.
 * A change of that id reloads vm.replyList. Sending calls vm.sendReply and at once appends a local
 * copy to the list, so it appears without a reload. The text box is capped at 500 characters, and
 * the send button stays disabled while the text is blank. Replies whose source is Admin are
 * labeled as customer service; all others are labeled as the user's.
 */
package com.jalvazo.diary.viewmodel

import android.app.Activity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.jalvazo.diary.R
import com.jalvazo.diary.util.navigateBackOrFinish
import com.jalvazo.diary.view.MessageItemView
import com.miroto.newapi.cashback.gen.enums.ReplySource
import com.miroto.newapi.cashback.gen.models.FeedbackReplyItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The replies to one feedback entry ([FeedbackViewModel.replyToId]) and a box to answer them. */
@Composable
fun FeedbackReplyScreen(navController: NavHostController, vm: FeedbackViewModel) {
    val context = LocalContext.current
    val themeColor = rememberResolvedSubjectColor()
    var reply by remember { mutableStateOf("") }
    // Keyed on replyToId, so it loads on entry and again whenever the id changes. The callback
    // passed to loadReplies is empty.
    LaunchedEffect(vm.replyToId.longValue) { vm.loadReplies {} }
    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            CenterTitleTopBar("反馈详情", true, true) { navigateBackOrFinish(navController, context as Activity) }
        },
        bottomBar = {
            Row(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                BasicTextField(
                    value = reply,
                    onValueChange = { reply = it.take(500) },
                    modifier = Modifier
                        .weight(1f)
                        .background(colorResource(R.color.white_222222), RoundedCornerShape(8.dp))
                        .padding(12.dp)
                )
                // reply is read for both the request and the local item before it is cleared. The
                // local item has id 0L and a timestamp from the device clock, formatted in the
                // device's default time zone.
                Button(
                    onClick = {
                        vm.sendReply(reply)
                        // Shown at once; the server keeps it under the entry.
                        val now = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date())
                        vm.replyList = vm.replyList + FeedbackReplyItem(0L, ReplySource.User, reply, now)
                        reply = ""
                    },
                    enabled = reply.isNotBlank(),
                    modifier = Modifier.padding(start = 8.dp),
                    colors = ButtonDefaults.buttonColors(containerColor = themeColor)
                ) {
                    Text(text = "发送", color = Color.White, fontSize = 14.sp)
                }
            }
        },
        containerColor = Color.Transparent
    ) { padding ->
        LazyColumn(
            modifier = Modifier.padding(padding).fillMaxSize().padding(horizontal = 16.dp),
            verticalArrangement = Arrangement.Top
        ) {
            // Rows follow replyList order from top to bottom, so a reply appended locally shows at
            // the end.
            items(vm.replyList) { item ->
                val from = if (item.replyFrom == ReplySource.Admin) "客服：" else "我："
                // A null reply content shows only the label. These rows have no click action.
                MessageItemView(title = from + item.replyContent.orEmpty(), time = item.createdAt.orEmpty())
            }
        }
    }
}
