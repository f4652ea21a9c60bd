/*
 * Shows a centered column of buttons, one per ad format, and on a tap swaps the whole menu for
 * that format's ad screen. The choice lives in one remembered state value that is read by the when
 * below. A null value draws the menu, and an AdType draws its screen. The splash, reward,
 * full-screen and draw screens are handed a callback that sets the value back to null, which
 * brings the menu back.
 */
package com.miroto.ad.views

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.miroto.ad.utils.ScreenUtils
import com.miroto.ad.views.ad.BannerAdScreen
import com.miroto.ad.views.ad.DrawAdScreen
import com.miroto.ad.views.ad.FeedAdScreen
import com.miroto.ad.views.ad.FullScreenAdScreen
import com.miroto.ad.views.ad.RewardAdScreen
import com.miroto.ad.views.ad.SplashAdScreen2

/** A menu of ad formats; the chosen format's screen replaces the menu in place. */
@Composable
fun MediationListScreen() {
    // Kept with remember, so the choice survives recomposition; writing to it causes the when
    // below to redraw with the new branch.
    val selected = remember { mutableStateOf<AdType?>(null) }
    // Needed only to compute the banner heights below.
    val ctx = LocalContext.current

    when (selected.value) {
        null ->
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterVertically),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                // Each button only stores its AdType; the switch to that ad's screen happens on
                // the next recomposition.
                Button(onClick = { selected.value = AdType.Splash }) { Text("Splash") }
                Button(onClick = { selected.value = AdType.Reward }) { Text("Reward") }
                Button(onClick = { selected.value = AdType.Full }) { Text("Full screen") }
                Button(onClick = { selected.value = AdType.Feed }) { Text("Feed") }
                Button(onClick = { selected.value = AdType.Banner }) { Text("Banner") }
                Button(onClick = { selected.value = AdType.Draw }) { Text("Draw") }
            }
        AdType.Splash -> SplashAdScreen2(position = -1, onFinish = { selected.value = null })
        // A reward does nothing here; only closing the ad returns to the menu.
        AdType.Reward -> RewardAdScreen(-1, onAdClose = { selected.value = null }, onAdRewarded = {})
        AdType.Full -> FullScreenAdScreen(-1, onAdClose = { selected.value = null })
        // No callback is passed, so nothing in this branch sets the choice back to null.
        AdType.Feed -> FeedAdScreen(position = -1, isNative = false)
        AdType.FeedNative -> FeedAdScreen(position = -1, isNative = true)
        // The height is the result of ScreenUtils.dp2px for 150F with the current context.
        AdType.Banner -> BannerAdScreen(position = -1, height = ScreenUtils.dp2px(ctx, 150F), isNative = false)
        AdType.BannerNative -> BannerAdScreen(position = -1, height = ScreenUtils.dp2px(ctx, 150F), isNative = true)
        // The trailing lambda resets the choice to null.
        AdType.Draw -> DrawAdScreen(-1, forceLoad = false) { selected.value = null }
        AdType.DrawNative -> DrawAdScreen(-1, forceLoad = true) { selected.value = null }
    }
}
