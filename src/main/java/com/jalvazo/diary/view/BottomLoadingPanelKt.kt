/*
 * Shows a rounded, full-width panel with a rotating message above an indeterminate progress bar. A
 * coroutine keyed on messages advances an index every messageIntervalMillis and wraps it to the
 * start, and each change recomposes the text. The bar and text colours come from the caller, else
 * from SubjectColorController, else from a colour resource.
 */
package com.jalvazo.diary.view

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.MumuFontText
import com.miroto.mumulibrary.controller.SubjectColorController

import kotlinx.coroutines.delay

@Composable
fun BottomLoadingPanel(
    modifier: Modifier = Modifier,
    messages: List<String> = listOf(
        "小情绪冒出来了，我帮你接住…",
        "今天的你，也在努力发光✨",
        "有点难过？没关系，我在这里…",
        "心里的小宇宙，正在轻轻旋转…",
        "把不开心交给我，好吗…",
        "你的情绪，不需要被隐藏…",
        "这一刻，你被温柔对待着…",
        "慢一点没关系，我陪你一起…",
        "今天的你，也值得被夸一下💛",
        "那些细碎的心情，也很珍贵…",
        "记录下来吧，它们会慢慢变轻…",
        "你已经做得很好了，真的…",
        "世界有点吵，这里安静一点…",
        "给自己一点点温柔，好吗…",
        "你的故事，我在认真听…",
        "别担心，你不是一个人…",
        "情绪像云，会慢慢散开的☁️",
        "今晚的你，也会被好好安放…",
        "每一天，都有被记住的意义…",
        "你值得被这个世界温柔以待",
    ),
    messageIntervalMillis: Long = 1500,
    progressColor: Color? = null,
    textColor: Color? = null,
    textSize: Float = 14.0f,
    backgroundColor: Color = colorResource(R.color.white_222222),
    cornerRadius: Dp = 8.dp,
) {
    val context = LocalContext.current
    var currentIndex by remember { mutableIntStateOf(0) }
    // Holds the display order as plain indices, so the rotation keeps list order.
    var indexList by remember { mutableStateOf(messages.indices.toList()) }

    // For an empty message list this is null, and the next line falls back to index 0 and then to
    // an empty string.
    val currentIndexTemp = indexList.getOrNull(currentIndex)

    val currentMessage = messages.getOrNull(currentIndexTemp ?: 0) ?: ""

    // 在协程中切换文案
    LaunchedEffect(messages) {
        // The first message is held for a full interval before the loop starts advancing.
        delay(messageIntervalMillis)
        while (true) {
            currentIndex = currentIndex + 1
            // The index wraps after the last entry. With 20 messages and 1500 ms it shows indices
            // 0 to 19 and returns to 0, a 30 s cycle. With no messages it steps to 1 and is reset
            // to 0 each pass.
            if (currentIndex >= indexList.size) {
                indexList = messages.indices.toList()
                currentIndex = 0
            }
            delay(messageIntervalMillis)
        }
    }

    val mSubjectColor = SubjectColorController.getSubjectColor(context)
    // A subject colour of 0 counts as unset, so the resource colour is used instead.
    val progressColorBar =
        progressColor ?: if (mSubjectColor != 0) Color(mSubjectColor) else colorResource(R.color.subject_color)
    val textColor = textColor ?: if (mSubjectColor != 0) Color(mSubjectColor) else colorResource(R.color.subject_color)

    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(cornerRadius)
            ),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        MumuFontText(
            text = currentMessage,
            textSize = textSize,
            fontColor = textColor,
            modifier = Modifier
                .padding(vertical = 15.dp)
        )

        // With no progress value given, the bar animates indefinitely at half the panel's width.
        LinearProgressIndicator(
            color = progressColorBar,
            modifier = Modifier.fillMaxWidth(0.5f)
        )
    }
}
