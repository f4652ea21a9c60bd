/*
 * Declares Retrofit POST endpoints under /mooda for user info, banners, works, automatic backup
 * and today's cards, with every reply wrapped in BaseRsp. Each endpoint appears three times with
 * the same path and body, differing only in return type: a Retrofit Call, an RxJava Flowable or an
 * Observable. The Flowable and Observable forms work only when the Retrofit instance has an RxJava
 * call adapter registered. Methods share no state; each executed Call or each subscription sends
 * its own request.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.AutoBackUpReq
import com.miroto.newapi.cashback.gen.models.BannerBean
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.RecommandWork
import com.melnerex.apiclient.apis.adcamp.models.TodayCard
import com.melnerex.apiclient.apis.adcamp.models.TodayCardReq
import com.melnerex.apiclient.apis.adcamp.models.UserMoodaInfoRsp

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface MoodaService {

    /**
     * The leading slash resolves the path from the host root, dropping any path segment in the
     * base URL; Kotlin callers that omit the body send an empty string.
     */
    @POST("/mooda/mooda_info")
    fun getUserMoodaInfo(@Body body:String=""): Call<BaseRsp<UserMoodaInfoRsp>>

    @POST("/mooda/mooda_info")
    fun getUserMoodaInfoFlowable(@Body body:String=""): Flowable<BaseRsp<UserMoodaInfoRsp>>

    @POST("/mooda/mooda_info")
    fun getUserMoodaInfoObservable(@Body body:String=""): Observable<BaseRsp<UserMoodaInfoRsp>>


    @POST("/mooda/banner")
    fun getBannerList(@Body body:String=""): Call<BaseRsp<List<BannerBean>>>

    @POST("/mooda/banner")
    fun getBannerListFlowable(@Body body:String=""): Flowable<BaseRsp<List<BannerBean>>>

    @POST("/mooda/banner")
    fun getBannerListObservable(@Body body:String=""): Observable<BaseRsp<List<BannerBean>>>

    @POST("/mooda/my_works")
    fun getMyRecommandWorks(@Body body:String=""): Call<BaseRsp<List<RecommandWork>>>

    @POST("/mooda/my_works")
    fun getMyRecommandWorksFlowable(@Body body:String=""): Flowable<BaseRsp<List<RecommandWork>>>

    @POST("/mooda/my_works")
    fun getMyRecommandWorksObservable(@Body body:String=""): Observable<BaseRsp<List<RecommandWork>>>


    /**
     * The response payload is typed Any, so callers can read only the BaseRsp wrapper without
     * casting.
     */
    @POST("/mooda/auto_back_up")
    fun autoBackUp(@Body req: AutoBackUpReq) : Call<BaseRsp<Any>>

    @POST("/mooda/auto_back_up")
    fun autoBackUpFlowable(@Body req: AutoBackUpReq) : Flowable<BaseRsp<Any>>

    @POST("/mooda/auto_back_up")
    fun autoBackUpObservable(@Body req: AutoBackUpReq) : Observable<BaseRsp<Any>>


    /**
     * Unlike the endpoints above, this one has no default body, so every caller must build a
     * TodayCardReq.
     */
    @POST("/mooda/today_card")
    fun todayCard(@Body req: TodayCardReq) : Call<BaseRsp<List<TodayCard>>>

    @POST("/mooda/today_card")
    fun todayCardFlowable(@Body req: TodayCardReq) : Flowable<BaseRsp<List<TodayCard>>>

    @POST("/mooda/today_card")
    fun todayCardObservable(@Body req: TodayCardReq) : Observable<BaseRsp<List<TodayCard>>>


}
