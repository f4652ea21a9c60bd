/*
 * Draws one tab-bar item as a clickable column that shows either an icon over a small label or a
 * larger text-only label, and tints the selected state with a subject color. A tap first runs a
 * short shrink-and-spring-back animation on a coroutine, and the caller's onClick is called only
 * after an 80 ms delay. FixedTabItem reuses the same composable with one icon for both states and
 * selected fixed to false, so it never shows the tint.
 */
package com.jalvazo.diary.mytab.utils

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.jalvazo.diary.R
import com.jalvazo.diary.util.trackBoundsByName
import com.miroto.mumulibrary.controller.SubjectColorController
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * selected picks which icon resource is drawn and whether tabColor replaces textColor. Passing -1
 * for either icon id switches the item to the text-only layout.
 */
@Composable
fun CustomTabItem(selected: Boolean,
                  unselectedIcon:Int,
                  selectedIcon:Int,
                  label: String,
                  onClick: () -> Unit,
                  modifier: Modifier = Modifier,
                  iconSize: Dp = 24.dp,
                  color: Color? = null,
                  textColor: Color = Color(0xFF999999)){
    val context = LocalContext.current
    val interactionSource = remember { MutableInteractionSource() }
    val coroutineScope = rememberCoroutineScope()
    // An explicit color always wins. Without one, a nonzero stored subject color is used, and a
    // stored 0 falls back to the R.color.subject_color resource.
    val tabColor = color ?: run {
        val storedColor = SubjectColorController.getSubjectColor(context)
        if (storedColor != 0) Color(storedColor) else colorResource(id = R.color.subject_color)
    }
    // scaleTarget is where the spring is heading, while scale holds the animated current value
    // that graphicsLayer reads.
    var scaleTarget by remember { mutableFloatStateOf(1f) }
    val scale = animateFloatAsState(
        targetValue = scaleTarget,
        animationSpec = spring(
            dampingRatio = Spring.DampingRatioMediumBouncy,
            stiffness = Spring.StiffnessMedium
        ),
        label = "TabSpringScale"
    )
    // The label is passed as the name to trackBoundsByName, and the click, size and scale
    // modifiers are chained after it.
    val trackedModifier = modifier.trackBoundsByName(label)
    // With indication set to null there is no ripple, so the scale bounce is the only tap
    // feedback. The 60dp height minus 8dp of padding on top and bottom leaves 44dp for content.
    Column(verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
        modifier = trackedModifier
            .clickable(
                interactionSource = interactionSource,
                indication = null,
                onClick = {
                    coroutineScope.launch {
                        // The target drops to 0.8 and the spring starts shrinking the item. After
                        // 80 ms the target goes back to 1, and the medium-bouncy spring overshoots
                        // slightly on its way back.
                        scaleTarget = 0.8f
                        delay(80)
                        scaleTarget = 1f
                        // onClick runs inside the coroutine, so it is skipped if the scope is
                        // cancelled during the delay.
                        onClick()
                    }
                }
            )
            .height(60.dp)
            .padding(vertical = 8.dp)
            .graphicsLayer {
                // scale.value is read inside the graphicsLayer block, so each animation frame
                // updates the layer without recomposing the column.
                scaleX = scale.value
                scaleY = scale.value
            }) {
        // Icon mode needs both ids to differ from -1. In that mode the label is drawn at 10f, and
        // a text-only item uses 16f.
        if (unselectedIcon != -1 && selectedIcon != -1) {
            // 渲染带图标的 Tab
            Image(
                painter = painterResource(id = if (selected) selectedIcon else unselectedIcon),
                contentDescription = null,
                modifier = Modifier
                    .size(iconSize)
                    .padding(bottom = 5.dp),
                colorFilter = if (selected) ColorFilter.tint(tabColor) else null
            )
            MumuFontText(
                text = label,
                textSize = 10f,
                fontColor = if (selected) tabColor else textColor
            )
        } else {
            // 仅渲染文字 Tab
            MumuFontText(
                text = label,
                textSize = 16f,
                fontColor = if (selected) tabColor else textColor
            )
        }
    }
}

/** A fixed action item in the tab bar (not a tab: it is never shown as selected). */
@Composable
fun FixedTabItem(
    selectedKey: String,
    iconResId: Int,
    labelText: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) = CustomTabItem(false, iconResId, iconResId, labelText, onClick, modifier)
