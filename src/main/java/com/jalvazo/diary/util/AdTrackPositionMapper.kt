/*
 * Converts each AdTrackPosition2 value to the AdTrackPosition constant of matching name, for use
 * where the generated API enum is required.
 */
package com.jalvazo.diary.util

import com.miroto.newapi.cashback.gen.enums.AdTrackPosition
import app.model.AdTrackPosition2

/**
 * AdTrackPosition2 -> AdTrackPosition 映射扩展函数。
 */
fun AdTrackPosition2.toAdTrackPosition(): AdTrackPosition? {
    // The when has no else branch, so the compiler requires a branch for every AdTrackPosition2
    // value, and a new value fails to compile until it is mapped here.
    return when (this) {
        AdTrackPosition2.OPEN_SCREEN -> AdTrackPosition.OpenScreen
        AdTrackPosition2.VIDEO_REWARD -> AdTrackPosition.VideoReward
        AdTrackPosition2.DRAMA_UNLOCK -> AdTrackPosition.DramaUnlock
        AdTrackPosition2.HOME_DRAW_FEED -> AdTrackPosition.HomeDrawFeed
        AdTrackPosition2.DETAIL_DRAW_FEED -> AdTrackPosition.DetailDrawFeed
        AdTrackPosition2.LOOP_FULL_SCREEN -> AdTrackPosition.LoopFullScreen
        AdTrackPosition2.LOOP_REWARD_AD -> AdTrackPosition.LoopRewardAd
        AdTrackPosition2.EARN_BANNER -> AdTrackPosition.EarnBanner
        AdTrackPosition2.MINE_BANNER -> AdTrackPosition.MineBanner
        AdTrackPosition2.DOUBLE_SHORT_REWARD -> AdTrackPosition.DoubleShortReward
        AdTrackPosition2.NOV_UNLOCK -> AdTrackPosition.NovUnlock
        AdTrackPosition2.COMMON_USAGE_JWW -> AdTrackPosition.CommonUsageJww
        AdTrackPosition2.BANNER_JWW -> AdTrackPosition.BannerJww
        AdTrackPosition2.APP_MARKET_COMMENT -> AdTrackPosition.AppMarketComment
    }
}
