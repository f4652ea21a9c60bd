/*
 * Response data for one commodity, built only from constructor values.
 */
package com.melnerex.apiclient.apis.adcamp.models

/**
 * Title and header image URL may be null, and DetailImgs is non-null but its entries may be null.
 */
data class GetCommodityDetailRsp(
        ////图片Url
        val headerImgUrl:String?,
        ///标题
        val Title:String?,
        ////原价
        val OriginalPrice:Double,
        ////已领取数量
        val receivedNum:Int,
        ////详情图片
        val DetailImgs:List<String?>
)
