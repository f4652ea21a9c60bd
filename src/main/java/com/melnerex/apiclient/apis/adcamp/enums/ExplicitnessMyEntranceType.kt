package com.melnerex.apiclient.apis.adcamp.enums

/// <summary>
/// 个人中心入口类型
/// </summary>
enum class ExplicitnessMyEntranceType(val value: String) {

    /// <summary>
    /// 高价奖励
    /// </summary>
    HighPriceAward("HighPriceAward"),
    /// <summary>
    /// 激励视频
    /// </summary>
    IncentiveVideo("IncentiveVideo"),
    /// <summary>
    /// 幸运抽奖
    /// </summary>
    LuckyDraw("LuckyDraw"),
    /// <summary>
    /// 游戏中心
    /// </summary>
    GameCenter("GameCenter"),

    /// <summary>
    /// 红包福利
    /// </summary>
    RedEnvelopeBenefits("RedEnvelopeBenefits"),

    /// <summary>
    /// 小说
    /// </summary>
    Novel("Novel"),

    /// <summary>
    /// 搞笑视频
    /// </summary>
    FunnyVideos("FunnyVideos"),

    /// <summary>
    /// 资讯视频
    /// </summary>
    InformationVideos("InformationVideos"),

    /// <summary>
    /// 邀请好友
    /// </summary>
    InviteFriends("InviteFriends"),

    /// <summary>
    /// 观看记录
    /// </summary>
    HistoryVideos("HistoryVideos"),

    /**
     * Like every other entry, its value string repeats the constant name exactly, so renaming a
     * constant without its string keeps the value unchanged. Keep the two equal.
     */
    Lucky100PercentPrize("Lucky100PercentPrize")
}
