/*
 * Declares the video HTTP endpoints as a Retrofit interface laid out like the news service. Each
 * of the six endpoints has a Call, an Observable and a Flowable variant sharing one path and
 * request type. Paged results come in BasePageRsp, and everything else comes in BaseRsp. The Rx
 * variants depend on an RxJava 2 call adapter being registered when Retrofit is built.
 */
package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp
import com.melnerex.apiclient.apis.news.models.GetVideoArticleDetailsReqDTO
import com.melnerex.apiclient.apis.news.models.GetVideoArticleRecommendReqDTO
import com.melnerex.apiclient.apis.news.models.GetVideoArticleRowsReqDTO
import com.melnerex.apiclient.apis.news.models.VideoArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.VideoArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.VideoArticleIncrementPlayReq
import com.melnerex.apiclient.apis.news.models.VideoArticleRowDTO

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface VideoArticleService {

    /**
     * The categories endpoint is unpaged and delivers the whole list inside BaseRsp.
     */
    @POST("/video/categories")
    fun getCategories(@Body req: VideoArticleCategoryReq): Call<BaseRsp<List<VideoArticleCategoryDTO>>>

    @POST("/video/categories")
    fun getCategoriesObservable(@Body req: VideoArticleCategoryReq): Observable<BaseRsp<List<VideoArticleCategoryDTO>>>

    @POST("/video/categories")
    fun getCategoriesFlowable(@Body req: VideoArticleCategoryReq): Flowable<BaseRsp<List<VideoArticleCategoryDTO>>>


    /**
     * Unlike the news service, details come back as VideoArticleRowDTO, the same type used for
     * list and recommend rows. Any field needed only on the detail screen therefore has to live on
     * the row type.
     */
    @POST("/video/detail")
    fun getDetails(@Body req: GetVideoArticleDetailsReqDTO): Call<BaseRsp<VideoArticleRowDTO>>

    @POST("/video/detail")
    fun getDetailsObservable(@Body req: GetVideoArticleDetailsReqDTO): Observable<BaseRsp<VideoArticleRowDTO>>

    @POST("/video/detail")
    fun getDetailsFlowable(@Body req: GetVideoArticleDetailsReqDTO): Flowable<BaseRsp<VideoArticleRowDTO>>

    /**
     * The list endpoint is paged through BasePageRsp, with paging controlled by the request DTO.
     */
    @POST("/video/list")
    fun getRows(@Body req: GetVideoArticleRowsReqDTO): Call<BasePageRsp<VideoArticleRowDTO>>

    @POST("/video/list")
    fun getRowsObservable(@Body req: GetVideoArticleRowsReqDTO): Observable<BasePageRsp<VideoArticleRowDTO>>

    @POST("/video/list")
    fun getRowsFlowable(@Body req: GetVideoArticleRowsReqDTO): Flowable<BasePageRsp<VideoArticleRowDTO>>


    /**
     * Recommendations are an unpaged List of rows inside BaseRsp.
     */
    @POST("/video/recommend")
    fun getRecommend(@Body req: GetVideoArticleRecommendReqDTO): Call<BaseRsp<List<VideoArticleRowDTO>>>

    @POST("/video/recommend")
    fun getRecommendObservable(@Body req: GetVideoArticleRecommendReqDTO): Observable<BaseRsp<List<VideoArticleRowDTO>>>

    @POST("/video/recommend")
    fun getRecommendFlowable(@Body req: GetVideoArticleRecommendReqDTO): Flowable<BaseRsp<List<VideoArticleRowDTO>>>


    /**
     * Every invocation or subscription posts once, so a retry operator on the Rx variants repeats
     * the request.
     */
    @POST("/video/count_play")
    fun incrementPlay(@Body req: VideoArticleIncrementPlayReq): Call<BaseRsp<Any>>

    @POST("/video/count_play")
    fun incrementPlayObservable(@Body req: VideoArticleIncrementPlayReq): Observable<BaseRsp<Any>>

    @POST("/video/count_play")
    fun incrementPlayFlowable(@Body req: VideoArticleIncrementPlayReq): Flowable<BaseRsp<Any>>


    /**
     * The body defaults to "" only for Kotlin callers. The bytes actually sent depend on the
     * converter that handles String.
     */
    @POST("/video/refresh_cache")
    fun refreshCacheData(@Body body: String = ""): Call<BaseRsp<Any>>

    @POST("/video/refresh_cache")
    fun refreshCacheDataObservable(@Body body: String = ""): Observable<BaseRsp<Any>>

    @POST("/video/refresh_cache")
    fun refreshCacheDataFlowable(@Body body: String = ""): Flowable<BaseRsp<Any>>

}
