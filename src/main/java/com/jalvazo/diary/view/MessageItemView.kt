/*
 * Draws one message as a rounded card holding a title above a time line, both in the Mumu font
 * family, and the card can be tapped only when a click handler is passed in. The card's shape,
 * background and click handling are all set up front in one modifier chain, which the Column then
 * applies.
 */
package com.jalvazo.diary.view

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.rememberMumuFontFamily

@Composable
fun MessageItemView(
    title: String,
    time: String,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    val isDarkTheme = isSystemInDarkTheme()
    val mumuFontFamily = rememberMumuFontFamily()
    // The same shape is used for both clip and background, so the fill and the clipped area have
    // the same 13dp corners.
    val shape = RoundedCornerShape(13.dp)
    
    // 卡片背景色
    val cardBackgroundColor = colorResource(R.color.white_222222)
    
    // 配置可点击修饰符
    val clickableModifier = if (onClick != null) {
        // Clicks are added only when a handler is given; with null, a plain Modifier is used and
        // the card gets no click handling.
        Modifier.clickable(onClick = onClick)
    } else {
        Modifier
    }
    
    // Order matters here: the 6dp vertical padding sits outside the card as spacing, clip comes
    // before clickable so the ripple keeps the rounded corners, and the last padding lies inside
    // the tappable area.
    val finalModifier = modifier
        .padding(vertical = 6.dp)
        .clip(shape)
        .background(color = cardBackgroundColor, shape = shape)
        .then(clickableModifier)
        .padding(horizontal = 12.dp, vertical = 20.dp)
    
    Column(
        modifier = finalModifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // 标题
        Text(
            text = title,
            color = colorResource(R.color.black_white),
            fontSize = 14.sp,
            fontFamily = mumuFontFamily,
            modifier = Modifier.padding(bottom = 8.dp)
        )
        
        // 时间
        Row(
            modifier = Modifier,
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // 时间文字颜色（根据主题动态调整）
            val timeColor = if (isDarkTheme) {
                colorResource(id = R.color.c3C3C43_8A8A8E)
            } else {
                // In light theme the alpha is set to 0.6 whatever the resource's own alpha is, so
                // an opaque color is drawn at 60%.
                colorResource(id = R.color.c3C3C43_8A8A8E).copy(alpha = 0.6f)
            }
            Text(
                text = time,
                color = timeColor,
                fontSize = 12.sp,
                fontFamily = mumuFontFamily
            )
            
            // The weighted spacer takes the row width left over after the time text.
            Spacer(modifier = Modifier.weight(1f))
        }
    }
}
