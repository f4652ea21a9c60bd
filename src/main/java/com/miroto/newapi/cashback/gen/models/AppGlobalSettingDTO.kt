/*
 * Bundles upgrade info, app settings, banners and two string maps into one global settings object.
 */
package com.miroto.newapi.cashback.gen.models

/**
 * Only the two maps may be null; banners is a non-null list, possibly empty.
 */
data class AppGlobalSettingDTO (
        //升级信息
        val upGrade:UpGradeRsp,

        //APP设置信息
        val appSetting:AppSettingRsp,

        //Banner信息
        val banners:List<BannerInfo> ,

        //App相关地址信息
        val appUrlSetting:Map<String, String>?,

        //其他信息
        val otherInfoSetting:Map<String, String>?
)
