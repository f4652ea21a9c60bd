/*
 * Draws a top bar that sits below the status bar, with a back button at the start and a title
 * centered across the whole width. The bar's height is 56 dp plus the status bar inset, and the
 * top padding pushes the content below that inset, so the background also fills the area behind
 * the status bar. The withBackground flag picks both the background color and the back icon, while
 * transparent only overrides the color.
 */
package com.jalvazo.diary.viewmodel

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.rememberMumuFontFamily

@Composable
fun CenterTitleTopBar(
    title: String,
    withBackground: Boolean = false,
    transparent: Boolean = false,
    onBackClick: () -> Unit
) {
    val statusBarHeight =
        WindowInsets.statusBars.asPaddingValues().calculateTopPadding()
    val fontFamily = rememberMumuFontFamily()
    // transparent is checked first, so it wins over withBackground. With both set to true, the bar
    // is clear but still shows the second back icon.
    val backgroundColor = when {
        transparent -> Color.Transparent
        withBackground -> colorResource(R.color.white_222222)
        else -> Color.Transparent
    }

    Box(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor)
            .height(56.dp + statusBarHeight)
            .padding(top = statusBarHeight),
        contentAlignment = Alignment.TopStart
    ) {
        Row(
            modifier = Modifier.align(Alignment.CenterStart),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // 返回按钮
            IconButton(
                onClick = onBackClick,
                modifier = Modifier.padding(0.dp)
            ) {
                Image(
                    painter = painterResource(
                        if (!withBackground) R.mipmap.ic_back_topbar else R.mipmap.ic_back_topbar2
                    ),
                    contentDescription = "返回"
                )
            }
        }
        // The title is a sibling of the Row, not a child of it, so it centers on the whole bar
        // rather than in the space left beside the back button.
        Text(
            text = title,
            modifier = Modifier.align(Alignment.Center),
            color = colorResource(R.color.black_white),
            fontSize = 16.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = fontFamily
        )
    }
}
