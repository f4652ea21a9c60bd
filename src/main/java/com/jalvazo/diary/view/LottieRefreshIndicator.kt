/*
 * Draws a looping Lottie animation, loaded from an asset file, as a pull-to-refresh indicator. The
 * composition is loaded and animated on every composition of this function. It is only placed in
 * the layout while a refresh is running or the user has pulled down, as read from the pull state's
 * distance fraction.
 */
package com.jalvazo.diary.view

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.pulltorefresh.PullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.airbnb.lottie.compose.LottieCompositionSpec
import com.airbnb.lottie.compose.LottieAnimation
import com.airbnb.lottie.compose.animateLottieCompositionAsState
import com.airbnb.lottie.compose.rememberLottieComposition

/**
 * 下拉刷新时显示的 Lottie 动画指示器。
 *
 * @param modifier 作用于指示器容器，默认为 [Modifier]
 * @param animationName 动画资源名称，默认为 `loading_animation.json`
 * @param refreshing 刷新状态，决定是否展示动画
 * @param state [PullToRefreshState] 用于读取下拉进度判断
 * @param indicatorSize 尺寸，默认为 60.dp
 */
@Composable
@OptIn(ExperimentalMaterial3Api::class)
fun LottieRefreshIndicator(
    modifier: Modifier = Modifier,
    animationName: String = "loading_animation.json",
    refreshing: Boolean,
    state: PullToRefreshState,
    indicatorSize: Dp = 60.dp,
) {
    val composition by
        rememberLottieComposition(LottieCompositionSpec.Asset(animationName))

    // 强制播放动画，确保只要显示就会动
    val animationState = animateLottieCompositionAsState(
        composition = composition,
        iterations = Int.MAX_VALUE,
        isPlaying = true,
        speed = 1f
    )

    // 双重校验：正在刷新(refreshing) 或者 有下拉距离(distanceFraction > 0)
    if (refreshing || state.distanceFraction > 0f) {
        Box(
            modifier = modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // The full-width Box lets TopCenter center the animation horizontally. Progress is
            // passed as a lambda, so the current frame is read when drawing.
            LottieAnimation(
                composition = composition,
                progress = { animationState.value },
                modifier = Modifier
                    .align(Alignment.TopCenter)
                    .size(indicatorSize)
            )
        }
    }
}
