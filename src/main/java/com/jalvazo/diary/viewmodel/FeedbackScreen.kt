/*
 * Builds the feedback form: a category picker, a text box capped at 500 characters with a live
 * counter, a submit button and a link to past feedback. The selected category lives in the view
 * model's faqIndex state, while the text and the two dialog flags are local remembered state.
 * Tapping submit shows a full-screen loading dialog and hands the text to vm.submitFeedback. The
 * success callback shows a notice popup. Dismissing that popup clears both flags and leaves the
 * screen.
 */
package com.jalvazo.diary.viewmodel

import android.app.Activity
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavHostController
import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.rememberMumuFontFamily
import com.jalvazo.diary.popup.NoticePopup
import com.jalvazo.diary.util.navigateBackOrFinish
import com.jalvazo.diary.view.FullScreenLoadingDialog

@Composable
fun FeedbackScreen(navController: NavHostController, vm: FeedbackViewModel) {
    val context = LocalContext.current
    val fontFamily = rememberMumuFontFamily()
    // Used for the selected category tiles, the enabled submit button and the text cursor, so all
    // three share one accent color.
    val themeColor = rememberResolvedSubjectColor()

    // --- 状态管理 ---
    var feedbackText by remember { mutableStateOf("") }
    // Set only from the submit success callback, and cleared by the popup's confirm action.
    var isSuccessShown by remember { mutableStateOf(false) }
    // Switched on at submit time and cleared only in the success popup's confirm handler, so the
    // loading overlay stays up while the request runs and behind the popup.
    var isDialogShown by remember { mutableStateOf(false) } // 用于控制全屏加载

    // 最大输入长度 500
    val maxLength = 500

    Scaffold(
        modifier = Modifier.imePadding(),
        topBar = {
            CenterTitleTopBar("我要反馈", true, true) {
                // The back action takes the hosting Activity as well as the nav controller, so
                // LocalContext is cast to Activity here.
                navigateBackOrFinish(navController, context as Activity)
            }
        },
        bottomBar = {
            Button(
                onClick = {
                    isDialogShown = true
                    vm.submitFeedback(feedbackText) {
                        // The loading flag is left set here. The popup draws above the
                        // still-visible loading overlay until the user confirms.
                        isSuccessShown = true
                    }
                },
                modifier = Modifier
                    .padding(horizontal = 16.dp, vertical = 24.dp)
                    .fillMaxWidth()
                    .height(50.dp),
                enabled = feedbackText.isNotEmpty(), // 内容为空禁用点击
                shape = RoundedCornerShape(13.dp),
                colors = ButtonDefaults.buttonColors(
                    containerColor = themeColor,
                    disabledContainerColor = colorResource(id = R.color.cD0D0D0_222222)
                )
            ) {
                // This label is white in both states. On the disabled grey container it relies on
                // the theme's disabled colors.
                Text(
                    text = "提交反馈",
                    color = Color.White,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = fontFamily
                )
            }
        },
        containerColor = Color.Transparent
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .padding(innerPadding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // --- 分类选择 (网格布局) ---
            FlowRow(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Each tile compares its own index with faqIndex to decide if it is selected.
                // Because all four write a single int, exactly one tile is highlighted at a time.
                // The index passed first only picks the icon.
                FeedbackTypeToggle(0, "数据备份", fontFamily, themeColor, vm.faqIndex.intValue == 0) { vm.faqIndex.intValue = 0 }
                FeedbackTypeToggle(1, "BUG上报", fontFamily, themeColor, vm.faqIndex.intValue == 1) { vm.faqIndex.intValue = 1 }
                FeedbackTypeToggle(2, "需求提报", fontFamily, themeColor, vm.faqIndex.intValue == 2) { vm.faqIndex.intValue = 2 }
                FeedbackTypeToggle(3, "其他", fontFamily, themeColor, vm.faqIndex.intValue == 3) { vm.faqIndex.intValue = 3 }
            }

            // --- 输入框区域 ---
            Box(
                modifier = Modifier
                    .padding(horizontal = 16.dp)
                    .background(colorResource(id = R.color.white_222222), RoundedCornerShape(13.dp))
                    .fillMaxWidth()
                    .height(206.dp)
                    .padding(12.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // 只允许输入前 500 个字符
                BasicTextField(
                    value = feedbackText,
                    onValueChange = { newValue ->
                        if (newValue.length <= maxLength) {
                            // Input at or under the limit is stored unchanged.
                            feedbackText = newValue
                        } else {
                            // Covers a paste or IME commit that jumps past the limit. For example,
                            // pasting 520 characters into an empty field keeps only the first 500.
                            feedbackText = newValue.take(maxLength) // 超出部分直接截断，无法输入
                        }
                    },
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(top = 5.dp),
                    textStyle = LocalTextStyle.current.copy(
                        color = colorResource(id = R.color.black_white),
                        fontSize = 14.sp,
                        fontFamily = fontFamily
                    ),
                    cursorBrush = SolidColor(themeColor)
                )

                // The Box stacks its children, so this placeholder is drawn over the empty text
                // field. It disappears once any character is typed.
                if (feedbackText.isEmpty()) {
                    Text(
                        text = "输入详细的问题描述",
                        modifier = Modifier.padding(5.dp),
                        color = colorResource(id = R.color.c8A8A8E_555555),
                        fontSize = 14.sp,
                        fontFamily = fontFamily
                    )
                }
            }

            // --- 字数统计区域 ---
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.Top
            ) {
                // 字数显示：当前长度/最大长度
                Text(
                    text = "${feedbackText.length}/$maxLength",
                    color = if (feedbackText.length >= maxLength) Color.Red else colorResource(id = R.color.c8A8A8E_555555),
                    fontSize = 12.sp,
                    fontFamily = fontFamily
                )
            }

            // Opens the history screen without passing the current draft. Coming back restores the
            // draft only if this composable's remembered state survived.
            FeedbackHistoryButton(fontFamily, onClick = { navController.navigate("FeedbackHistory") })
        }

        // --- 弹窗逻辑 ---
        if (isDialogShown) {
            // Declared before the popup inside the same content scope, so the popup is composed
            // later and sits above it.
            FullScreenLoadingDialog()
        }

        if (isSuccessShown) {
            // Clears both flags before navigating away, so neither dialog is left showing if this
            // destination stays on the back stack.
            NoticePopup(
                tips = "反馈提交成功\n我们将尽快答复，请留意消息",
                ok = {
                    isSuccessShown = false
                    isDialogShown = false
                    navigateBackOrFinish(navController, context as Activity)
                }
            )
        }
    }
}

@Composable
fun FeedbackTypeToggle(
    index: Int,
    title: String,
    fontFamily: FontFamily,
    themeColor: Color,
    isSelected: Boolean,
    onClick: () -> Unit
) {
    // Unselected tiles use the card background color shared with the input box and the history
    // button.
    val backgroundColor = if (isSelected) themeColor else colorResource(id = R.color.white_222222)

    // Any index other than 0, 1 or 2, including negative values, falls through to the "other"
    // icon.
    val iconRes = when (index) {
        0 -> R.mipmap.ic_feedback_backup
        1 -> R.mipmap.ic_feedback_bugreport
        2 -> R.mipmap.ic_feedback_issue
        else -> R.mipmap.ic_feedback_other
    }

    // A fixed 80 dp square. The clip comes before clickable, so the press ripple stays inside the
    // rounded corners.
    Column(
        modifier = Modifier
            .size(80.dp)
            .clip(RoundedCornerShape(8.dp))
            .background(backgroundColor, RoundedCornerShape(8.dp))
            .clickable(onClick = onClick),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(iconRes),
            contentDescription = null,
            modifier = Modifier.padding(top = 12.dp, bottom = 8.dp)
        )
        // White text on the accent fill when selected, otherwise the theme-dependent text color.
        Text(
            text = title,
            modifier = Modifier.padding(bottom = 8.dp),
            color = if (isSelected) Color.White else colorResource(id = R.color.black_white),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = fontFamily
        )
    }
}

@Composable
fun FeedbackHistoryButton(fontFamily: FontFamily, onClick: () -> Unit) {
    val shape = RoundedCornerShape(13.dp)
    val containerColor = colorResource(id = R.color.white_222222)
    // The Surface handles the click itself and also paints the container color with the same
    // shape, so the background modifier draws an identical layer beneath it.
    Surface(
        onClick = onClick,
        modifier = Modifier
            .padding(horizontal = 16.dp)
            .fillMaxWidth()
            .height(50.dp)
            .background(containerColor, shape),
        shape = shape,
        color = containerColor,
        shadowElevation = 0.dp
    ) {
        Row(
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) makes the label take all the free width, which pushes the arrow icon to
            // the end of the row.
            Text(
                text = "历史反馈",
                modifier = Modifier.weight(1f).padding(start = 12.dp),
                color = colorResource(id = R.color.black_white),
                fontSize = 14.sp,
                fontFamily = fontFamily
            )
            Image(
                painter = painterResource(R.mipmap.ic_back_setting),
                modifier = Modifier.padding(end = 12.dp),
                contentDescription = null
            )
        }
    }
}
