package com.miroto.newapi.cashback.gen.models

/**
 * AdType is a non-null Int; every other field, including Url, may be null.
 */
data class BannerBean (
        val ImageUrl:String?,

        val AppName:String?,

        val PacketName:String?,

        val Remark:String?,

        val AdType:Int,

        val Url:String?


)
