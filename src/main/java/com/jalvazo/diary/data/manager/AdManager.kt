package com.jalvazo.diary.data.manager

import app.model.AdTrackPosition2
import com.miroto.mumulibrary.extentions.toIntIntMap
import com.miroto.mumulibrary.extentions.toIntList
import com.miroto.mumulibrary.extentions.toLongList
import com.miroto.mumulibrary.extentions.toStringIntMap
import com.miroto.mumulibrary.extentions.toStringList
import com.miroto.mumulibrary.extentions.toStringMap

object AdManager {
    private const val VALUE_YES = "Yes"
    private const val VALUE_NO = "No"

    /**
     * 是否应该屏蔽指定的广告追踪位置
     * @param position 广告追踪位置枚举
     * @return 该位置配置了屏蔽时为 true；否则在未配置 Level 时为 true，已配置时为 false
     */
    fun shouldMaskAd(position: AdTrackPosition2): Boolean {
        val shouldShow = getLevel() == null
        return isPositionMasked(position) ?: shouldShow
    }

    /**
     * 获取 MaskDpAd 设置（是否屏蔽 DpAd）
     * @return true:屏蔽 DpAd null:未配置屏蔽
     */
    fun getMaskDpAd(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("MaskDpAd")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取 MaskJx 设置（是否屏蔽 Jx）
     * @return true:屏蔽 Jx null:未配置屏蔽
     */
    fun getMaskJx(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("MaskJx")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取 MaskWatchDramaCirclePrize 设置（是否屏蔽 WatchDramaCirclePrize）
     * @return true:屏蔽 WatchDramaCirclePrize null:未配置屏蔽
     */
    fun getMaskWatchDramaCirclePrize(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("MaskWatchDramaCirclePrize")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取 MaskWatchShortCirclePrize 设置（是否屏蔽 WatchShortCirclePrize）
     * @return true:屏蔽 WatchShortCirclePrize null:未配置屏蔽
     */
    fun getMaskWatchShortCirclePrize(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("MaskWatchShortCirclePrize")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取 OnlyICPNumberDjIds 短剧ID列表，未配置或为空时使用默认列表
     * @return 短剧ID列表
     */
    fun getOnlyICPNumberDjIds(): List<Long> {
        val jsonArrayStr = UserManager.getAppSetting().otherInfoSetting?.get("OnlyICPNumberDjIds")
        var result = jsonArrayStr?.toLongList() ?: emptyList()
        if (result.isEmpty()) {
            result = listOf(
                16820L, 20287L, 20291L, 9802L, 17347L,
                20332L, 18178L, 16818L, 17625L, 20722L, 23404L
            )
        }
        return result
    }

    /**
     * 获取视频双倍奖励间隔
     * @return 间隔，未配置或无法解析时为 null
     */
    fun getShortDoubleRewardInterval(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("ShortDoubleRewardInterval")?.toIntOrNull()

    /**
     * 获取是否启用视频双倍奖励
     * @return true 表示启用，null 表示未配置启用
     */
    fun getShortEnableDoubleReward(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("ShortEnableDoubleReward")
        return if (value == VALUE_YES) true else null
    }


    /**
     * 获取 InstantRedPacket 设置
     * @return true 表示已开启，null 表示未配置开启
     */
    fun getInstantRedPacket(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("InstantRedPacket")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取 NewbieRedPacket 设置
     * @return true 表示已开启，null 表示未配置开启
     */
    fun getNewbieRedPacket(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("NewbieRedPacket")
        return if (value == VALUE_YES) true else null
    }

    /**
     * 获取闪屏开屏次数
     * @return 闪屏开屏次数
     */
    fun getSplashCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("SplashCount")?.toIntOrNull()

    /**
     * 获取 SwipeDownAd 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeDownAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeDownAd")?.toStringIntMap() ?: emptyMap()

    /**
     * 获取 SwipeDownAdCount
     */
    fun getSwipeDownAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeDownAdCount")?.toIntOrNull()

    /**
     * 获取 SwipeDownAdToast 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeDownAdToast(): Map<String, String> =
       UserManager.getAppSetting().otherInfoSetting?.get("SwipeDownAdToast")?.toStringMap() ?: emptyMap()


    /**
     * 获取 SwipeLeftAd 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeLeftAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeLeftAd")?.toStringIntMap() ?: emptyMap()

    /**
     * 获取 SwipeLeftAdCount
     */
    fun getSwipeLeftAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeLeftAdCount")?.toIntOrNull()

    /**
     * 获取 SwipeLeftAdToast 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeLeftAdToast(): Map<String, String> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeLeftAdToast")?.toStringMap() ?: emptyMap()


    /**
     * 获取 SwipeRightAd 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeRightAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeRightAd")?.toStringIntMap() ?: emptyMap()

    /**
     * 获取 SwipeRightAdCount
     */
    fun getSwipeRightAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeRightAdCount")?.toIntOrNull()

    /**
     * 获取 SwipeRightAdToast 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeRightAdToast(): Map<String, String> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeRightAdToast")?.toStringMap()
            ?: emptyMap()


    /**
     * 获取 SwipeUpAd 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeUpAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeUpAd")?.toStringIntMap()
            ?: emptyMap()

    /**
     * 获取 SwipeUpAdCount
     */
    fun getSwipeUpAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeUpAdCount")?.toIntOrNull()

    /**
     * 获取 SwipeUpAdToast 配置
     * @return 配置表，未配置时为空表
     */
    fun getSwipeUpAdToast(): Map<String, String> =
        UserManager.getAppSetting().otherInfoSetting?.get("SwipeUpAdToast")?.toStringMap() ?: emptyMap()


    /**
     * 获取广告自动触发间隔
     * @return 间隔，未配置或无法解析时为 null
     */
    fun getAutoTriggerInterval(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("AutoTriggerInterval")?.toIntOrNull()

    /**
     * 获取备份免费次数
     * @return 备份免费次数
     */
    fun getBackupFreeCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("BackupFreeCount")?.toIntOrNull()

    /**
     * 获取大红包比例
     * @return 大红包比例
     */
    fun getBigRedPacketRatio(): Double? =
        UserManager.getAppSetting().otherInfoSetting?.get("BigRedPacketRatio")?.toDoubleOrNull()



    /**
     * 获取是否为AppStore审核模式
     * @return true 表示AppStore审核模式，null 表示非审核模式
     */
    fun isAppStoreReview(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("AppStoreState")
        return if (value == "Review") true else null
    }

    /**
     * 获取 UserPrivacyState 设置
     * @return true 表示配置为 Yes，否则为 null
     */
    fun isUserPrivacyAgreed(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("UserPrivacyState")
        return if (value == "Yes") true else null
    }



    /**
     * 获取详情页穿插类型
     * @return 穿插类型
     */
    fun getDetailDrawAdShowType(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("DetailDrawAdShowType")?.toIntOrNull()

    /**
     * 获取Tab设置列表
     * @return List<String> Tab设置列表，未配置时为空列表
     */
    fun getTab(): List<String> =
       UserManager.getAppSetting().otherInfoSetting?.get("Tab")?.toStringList() ?: emptyList()


    fun getCode(): String? =
        UserManager.getAppSetting().otherInfoSetting?.get("Code")

    /**
     * 获取是否自主申请位置权限
     * @return true 表示自主申请位置权限，null 表示未配置
     */
    fun isLocationSelfSelect(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("GetLocationByYourSelf")
        return if (value == "Yes") true else null
    }

    /**
     * 获取 HeatZoneAd 配置
     * @return Map<String, Int> 配置表，未配置时为空表
     */
    fun getHeatZoneAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("HeatZoneAd")?.toStringIntMap() ?: emptyMap()

    /**
     * 获取 HeatZoneAdCount
     */
    fun getHeatZoneAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("HeatZoneAdCount")?.toIntOrNull()


    /**
     * 获取 HeatZoneAdCount2 配置
     * @return Map<String, Int> 配置表，未配置时为空表
     */
    fun getHeatZoneAdCount2(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("HeatZoneAdCount2")?.toStringIntMap() ?: emptyMap()

    /**
     * 获取 HeatZoneAdToast 配置
     * @return Map<String, String> 配置表，未配置时为空表
     */
    fun getHeatZoneAdToast(): Map<String, String> =
        UserManager.getAppSetting().otherInfoSetting?.get("HeatZoneAdToast")?.toStringMap() ?: emptyMap()

    /**
     * 获取首页穿插类型
     * @return 穿插类型
     */
    fun getHomeDrawAdShowType(): Int? =
         UserManager.getAppSetting().otherInfoSetting?.get("HomeDrawAdShowType")?.toIntOrNull()

    /**
     * 获取 InsertDetailDrawAd 列表
     * @return List<Int> 列表，未配置时为空列表
     */
    fun getInsertDetailDrawAd(): List<Int> =
      UserManager.getAppSetting().otherInfoSetting?.get("InsertDetailDrawAd")?.toIntList() ?: emptyList()

    /**
     * 获取 InsertEarnBannerAd 配置
     * @return Map<Int, Int> 配置表，未配置时为空表
     */
    fun getInsertEarnBannerAd(): Map<Int, Int> =
       UserManager.getAppSetting().otherInfoSetting?.get("InsertEarnBannerAd")?.toIntIntMap() ?: emptyMap()

    /**
     * 获取 InsertHomeDrawAd 列表
     * @return List<Int> 列表，未配置时为空列表
     */
    fun getInsertHomeDrawAd(): List<Int> =
      UserManager.getAppSetting().otherInfoSetting?.get("InsertHomeDrawAd")?.toIntList() ?: emptyList()

    /**
     * 获取 InsertMineBannerAd 配置
     * @return Map<Int, Int> 配置表，未配置时为空表
     */
    fun getInsertMineBannerAd(): Map<Int, Int> =
       UserManager.getAppSetting().otherInfoSetting?.get("InsertMineBannerAd")?.toIntIntMap() ?: emptyMap()

    /**
     * 获取 OnlyICPNumber 设置
     * @return true 表示配置为 Yes，否则为 null
     */
    fun isOnlyICPNumber(): Boolean? {
        val value = UserManager.getAppSetting().otherInfoSetting?.get("OnlyICPNumber")
        return if (value == "Yes") true else null
    }


    fun getLevel(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("Level")?.toIntOrNull()


    fun getLoopAdCoolDownMinute(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("LoopAdCoolDownMinute")?.toIntOrNull()

    fun getLoopInterstitialAd(): Map<String, Int> =
        UserManager.getAppSetting().otherInfoSetting?.get("LoopInterstitialAd")?.toStringIntMap() ?: emptyMap()


    fun getLoopInterstitialAdCount(): Int? =
        UserManager.getAppSetting().otherInfoSetting?.get("LoopInterstitialAdCount")?.toIntOrNull()


    fun getLoopInterstitialAdToast(): Map<String, String> =
        UserManager.getAppSetting().otherInfoSetting?.get("LoopInterstitialAdToast")?.toStringMap() ?: emptyMap()



    /**
     * 所有插屏触发配置（热区、四向滑动、循环插屏）中的 key -> 广告位 code
     */
    fun getAdCodeMap(): Map<String, Int> =
        getHeatZoneAd() + getSwipeUpAd() + getSwipeDownAd() + getSwipeLeftAd() + getSwipeRightAd() +
            getLoopInterstitialAd()

    /**
     * 获取广告位置状态
     * 1. VIP 有效时直接返回 true
     * 2. 否则返回该位置的屏蔽配置
     * @param position 广告追踪位置
     * @return true 或 null
     */
     fun shouldShowAd(position: AdTrackPosition2): Boolean? {
        // VIP 有效时直接返回 true
         if (UserManager.isVip()) return true
        // 否则使用位置屏蔽配置
        return isPositionMasked( position)
    }

    /**
     * 检查广告位置是否被屏蔽
     */
    fun isPositionMasked( position: AdTrackPosition2): Boolean? {
        val key = "MaskAdTrackPosition_" + position.code
        val value = UserManager.getAppSetting().otherInfoSetting?.get(key)
        return if (value == VALUE_YES) true else null
    }

}
