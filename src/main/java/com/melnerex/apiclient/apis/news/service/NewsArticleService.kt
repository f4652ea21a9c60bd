/*
 * Declares the news article HTTP endpoints as a Retrofit interface. Each of the six endpoints has
 * a Call, an Observable and a Flowable variant on the same path, and callers pick whichever fits
 * their threading. Paged lists come wrapped in BasePageRsp with the item type as the argument.
 * Single objects and unpaged lists come in BaseRsp. The Rx variants need an RxJava 2 call adapter
 * on the Retrofit instance.
 */
package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp
import com.melnerex.apiclient.apis.news.models.GetNewArticleDetailsReqDTO
import com.melnerex.apiclient.apis.news.models.GetNewArticleRowsReqDTO
import com.melnerex.apiclient.apis.news.models.GetNewsArticleRecommendReqDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.NewsArticleDetailsDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleIncrementReadReq
import com.melnerex.apiclient.apis.news.models.NewsArticleRowDTO

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface NewsArticleService {


    /**
     * Categories come back as a plain list in BaseRsp, with no paging.
     */
    @POST("/article/categories")
    fun getCategories(@Body req : NewsArticleCategoryReq): Call<BaseRsp<List<NewsArticleCategoryDTO>>>

    @POST("/article/categories")
    fun getCategoriesObservable(@Body req : NewsArticleCategoryReq): Observable<BaseRsp<List<NewsArticleCategoryDTO>>>

    @POST("/article/categories")
    fun getCategoriesFlowable(@Body req : NewsArticleCategoryReq): Flowable<BaseRsp<List<NewsArticleCategoryDTO>>>



    /**
     * Details use their own NewsArticleDetailsDTO, not the row type that lists return.
     */
    @POST("/article/detail")
    fun getDetails(@Body req : GetNewArticleDetailsReqDTO): Call<BaseRsp<NewsArticleDetailsDTO>>

    @POST("/article/detail")
    fun getDetailsObservable(@Body req : GetNewArticleDetailsReqDTO): Observable<BaseRsp<NewsArticleDetailsDTO>>

    @POST("/article/detail")
    fun getDetailsFlowable(@Body req : GetNewArticleDetailsReqDTO): Flowable<BaseRsp<NewsArticleDetailsDTO>>



    /**
     * The list endpoint is paged. The recommend endpoint returns the same row type as an unpaged
     * list, so row handling can be shared between the two.
     */
    @POST("/article/list")
    fun getRows(@Body req : GetNewArticleRowsReqDTO): Call<BasePageRsp<NewsArticleRowDTO>>

    @POST("/article/list")
    fun getRowsObservable(@Body req : GetNewArticleRowsReqDTO): Observable<BasePageRsp<NewsArticleRowDTO>>

    @POST("/article/list")
    fun getRowsFlowable(@Body req : GetNewArticleRowsReqDTO): Flowable<BasePageRsp<NewsArticleRowDTO>>


    @POST("/article/recommend")
    fun getRecommend(@Body req : GetNewsArticleRecommendReqDTO): Call<BaseRsp<List<NewsArticleRowDTO>>>

    @POST("/article/recommend")
    fun getRecommendObservable(@Body req : GetNewsArticleRecommendReqDTO): Observable<BaseRsp<List<NewsArticleRowDTO>>>

    @POST("/article/recommend")
    fun getRecommendFlowable(@Body req : GetNewsArticleRecommendReqDTO): Flowable<BaseRsp<List<NewsArticleRowDTO>>>


    /**
     * Each call is a separate POST. Retrying a failed Call via clone(), or resubscribing to an Rx
     * variant, sends the request again.
     */
    @POST("/article/count_read")
    fun incrementRead(@Body req : NewsArticleIncrementReadReq): Call<BaseRsp<Any>>

    @POST("/article/count_read")
    fun incrementReadObservable(@Body req : NewsArticleIncrementReadReq): Observable<BaseRsp<Any>>

    @POST("/article/count_read")
    fun incrementReadFlowable(@Body req : NewsArticleIncrementReadReq): Flowable<BaseRsp<Any>>



    /**
     * The default lets Kotlin callers omit the body. Java callers do not see Kotlin default
     * arguments and must pass a value. How the String is written to the request depends on the
     * configured converter.
     */
    @POST("/article/refresh_cache")
    fun refreshCacheData(@Body body:String=""): Call<BaseRsp<Any>>

    @POST("/article/refresh_cache")
    fun refreshCacheDataObservable(@Body body:String=""): Observable<BaseRsp<Any>>

    @POST("/article/refresh_cache")
    fun refreshCacheDataFlowable(@Body body:String=""): Flowable<BaseRsp<Any>>

}
