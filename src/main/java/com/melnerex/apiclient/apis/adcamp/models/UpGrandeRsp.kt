package com.melnerex.apiclient.apis.adcamp.models

/**
 * 升级实体信息
 */
data class UpGrandeRsp (
    /**
     * 是否升级
     */
    val IsUpGrande:Boolean,

    /**
     * 是否强制升级
     */
    val IsForceUpGrande:Boolean,

    /**
     * 下载地址
     */
    val DownloadLink:String?,

    /**
     * 新的版本号
     */
    val NewVersionNo:Int,

    /**
     * 新的升级的版本信息
     */
    val NewVersionDesc:String?
)
