/*
 * Declares the Retrofit POST endpoints under /cut_down: a category list, a paged commodity list, a
 * commodity detail and a marquee list. The two calls without a request type default their body to
 * an empty string, so callers can omit it. Each method only builds a Call, which is sent when the
 * caller executes or enqueues it.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CommodityCategoryDTO
import com.melnerex.apiclient.apis.adcamp.models.CommodityRowDTO
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityDetailReq
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityDetailRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMarqueeListRsp

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that CutDownApi calls; each posts its request, wrapped in the request envelope. */
interface CutDownService {

    @POST("/cut_down/commodity_type_list")
    fun getCommodityTypeList(@Body body: String = ""): Call<BaseRsp<List<CommodityCategoryDTO>>>

    /**
     * This is the only reply here that comes in the paged envelope.
     */
    @POST("/cut_down/commodity_list")
    fun getCommodityList(@Body req: GetCommodityListReq): Call<BasePageRsp<CommodityRowDTO>>

    @POST("/cut_down/commodity_detail")
    fun getCommodityDetail(@Body req: GetCommodityDetailReq): Call<BaseRsp<GetCommodityDetailRsp>>

    @POST("/cut_down/marquee_list")
    fun getMarqueeList(@Body body: String = ""): Call<BaseRsp<GetMarqueeListRsp>>
}
