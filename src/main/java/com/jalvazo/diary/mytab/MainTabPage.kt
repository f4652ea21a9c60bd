/*
 * Draws the app's main screen: a full-size background view, the caller's content, and a bottom tab
 * row laid over them. The navigation bar's bottom inset drives three things: a global font scale,
 * the tab bar height, and the content's bottom padding. The current tab's config, together with
 * fullScreenOverride, decides whether that padding collapses to zero. The tab row builds one item
 * per config and, when showFixedItem is set, inserts an extra fixed item at the middle index.
 */
package com.jalvazo.diary.mytab

import android.view.View
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import app.model.SheetState2
import app.tabs.AppTabConfig
import com.jalvazo.diary.R
import com.jalvazo.diary.mytab.utils.CustomTabItem
import com.jalvazo.diary.mytab.utils.FixedTabItem
import com.jalvazo.diary.util.FontScaleState
import com.jalvazo.diary.viewmodel.LocalSheetState
import com.miroto.utillibrary.controller.UtilLibraryController

@Composable
fun MainTabPage(
    appTabConfigs: List<AppTabConfig>,
    currentTab: String,
    onTabChanged: (String) -> Unit,
    fullScreenOverride: Boolean? = null,
    showFixedItem: MutableState<Boolean>,
    content: @Composable () -> Unit
) {
    // 使用导航栏的底部padding作为字体缩放基准
    val density = LocalDensity.current
    // Bottom inset in pixels. It keys the effect below, so the font scale is recomputed only when
    // the inset changes.
    val navigationBarPadding = WindowInsets.navigationBars.getBottom(density)
    
    // 在LaunchedEffect中更新字体缩放
    LaunchedEffect(navigationBarPadding) {
        val bottomPaddingDp = with(density) { navigationBarPadding.toDp() }
        FontScaleState.INSTANCE.setFontScale(bottomPaddingDp.value)
    }
    val context = LocalContext.current
    
    // 检查当前Tab是否支持全屏显示
    val currentTabConfig = appTabConfigs.find { currentTab == it.key }
    // Override null follows the config, and false always keeps the padding. For example,
    // enableFullScreen true with override null hides it, with override false shows it, and a key
    // with no matching config shows it.
    val shouldHideTabBar = currentTabConfig?.enableFullScreen == true && fullScreenOverride != false
    
    // 计算Tab高度：56.dp + 导航栏底部填充
    val navigationBarsPadding = WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding()
    // For example, a 24dp navigation bar gives an 80dp tab height.
    val tabHeight = 56.dp + navigationBarsPadding
    
    // 根据是否隐藏Tab调整底部padding，添加过渡动画
    val targetBottomPadding = if (shouldHideTabBar) 0.dp else tabHeight
    // Slides the content padding between 0 and tabHeight over 250 ms. The tab row below is drawn
    // either way, so only the content area changes size.
    val animatedBottomPadding = animateDpAsState(
        targetValue = targetBottomPadding,
        animationSpec = tween(durationMillis = 250)
    )

    Box(modifier = Modifier.fillMaxSize()) {
        // 动态背景
        AndroidView(
            factory = { ctx ->
                View(ctx).apply {
                    // The factory sets the background once when the view is created. The update
                    // block re-applies it on recomposition, using the composition's context.
                    background = UtilLibraryController.getDefaultDrawable(ctx)
                }
            },
            modifier = Modifier.fillMaxSize(),
            update = { view ->
                view.background = UtilLibraryController.getDefaultDrawable(context)
            }
        )

        Box(modifier = Modifier.fillMaxSize().padding(
            bottom = animatedBottomPadding.value
        )) {
            content()
        }

        // The row's height includes the inset, and navigationBarsPadding pads that inset back out,
        // so the items keep 56dp at the top.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(tabHeight)
                .align(Alignment.BottomCenter)
                .navigationBarsPadding(),
            verticalAlignment = Alignment.Top,
            horizontalArrangement = Arrangement.Start
        ) {
            // With 5 configs this is 2, so the fixed item lands before the third tab. With 4
            // configs it also lands before the third tab. An empty list inserts nothing.
            val middlePosition = appTabConfigs.size / 2
            
            appTabConfigs.forEachIndexed { index, appTabConfig ->
                val viewModel = LocalSheetState.current
                // 在中间位置添加红包按钮（插入在列表中间）
                if (showFixedItem.value && index == middlePosition) {
                    // Clicking selects index 1 on the sheet state and sends the RedPacket action;
                    // it does not call onTabChanged.
                    FixedTabItem(
                        selectedKey = currentTab,
                        iconResId = R.mipmap.ic_tab_redpacket,
                        labelText = "秒到账",
                        onClick = {
                            viewModel.selectTab(index = 1)
                            viewModel.actionHandler().invoke(SheetState2.TabAction.RedPacket)
                        },
                        modifier = Modifier.weight(1f)
                    )
                }
                // Every item, including the fixed one, has weight 1f, so n visible items each take
                // 1/n of the width.
                CustomTabItem(
                    selected = currentTab == appTabConfig.key,
                    unselectedIcon = appTabConfig.iconRes,
                    selectedIcon = appTabConfig.iconSelectedRes,
                    label = appTabConfig.label,
                    onClick = { onTabChanged(appTabConfig.key) },
                    modifier = Modifier.weight(1f)
                )
            }
        }
    }
}
