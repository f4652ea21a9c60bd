/*
 * Declares the banner endpoints for Retrofit. Each method returns an unsent Call that posts to a
 * fixed path under /banner, and replies come in this package's BaseRsp.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BannerDTO
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CarouselRsp
import com.melnerex.apiclient.apis.adcamp.models.PostClickCountReq

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that BannerApi calls; each posts its request, wrapped in the request envelope. */
interface BannerService {

    /**
     * Replies are typed MutableList, so callers can call mutating methods without a cast. The
     * three carousel endpoints share CarouselRsp, and the two banner endpoints share BannerDTO.
     */
    @POST("/banner/banner")
    fun getBanner(@Body body: String = ""): Call<BaseRsp<MutableList<BannerDTO>>>

    @POST("/banner/carousel_list")
    fun getCarouselList(@Body body: String = ""): Call<BaseRsp<MutableList<CarouselRsp>>>

    @POST("/banner/cash_carousel_list")
    fun getCashCarouselList(@Body body: String = ""): Call<BaseRsp<MutableList<CarouselRsp>>>

    @POST("/banner/sign_in_carousel_list")
    fun getSignInCarouselList(@Body body: String = ""): Call<BaseRsp<MutableList<CarouselRsp>>>

    @POST("/banner/user_center_banner")
    fun getUserCenterBanner(@Body body: String = ""): Call<BaseRsp<MutableList<BannerDTO>>>

    @POST("/banner/post_click_count")
    fun postClickCount(@Body req: PostClickCountReq): Call<BaseRsp<Any>>
}
