/*
 * Describes one banner: image, app, remark, link and a non-null integer ad type.
 */
package com.miroto.newapi.cashback.gen.models

data class BannerBean (
        val imageUrl:String?,

        val appName:String?,

        val packetName:String?,

        val remark:String?,

        val adType:Int,

        val url:String?


)
