package com.miroto.newapi.cashback.gen.models

/**
 * Only the two maps may be null; upgrade, settings and banners are always present.
 */
data class AppGlobalSettingDTO (
        //升级信息
        val UpGrade:UpGradeRsp,

        //APP设置信息
        val AppSetting:AppSettingRsp,

        //Banner信息
        val Banners:List<BannerInfo> ,

        //App相关地址信息
        val AppUrlSetting:Map<String, String>?,

        //其他信息
        val OtherInfoSetting:Map<String, String>?
)
