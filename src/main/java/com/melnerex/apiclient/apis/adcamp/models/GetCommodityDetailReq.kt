/*
 * Request value holding a single non-null commodity id.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetCommodityDetailReq(
        ////商品id
        val CommodityId:Long
)
