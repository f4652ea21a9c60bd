/*
 * Binds the wall endpoints for notices, time activity prize, time activity info and the user's
 * wall info. Each endpoint is declared as a Call, a Flowable and an Observable, and all three
 * share the same POST path and an optional String body that defaults to empty. Only the return
 * wrapper differs between the three, so a change to a path or response type must be made to all
 * three declarations.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.TheWallNotice
import com.melnerex.apiclient.apis.adcamp.models.UserTheWallInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserTimeActivityInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserTimeActivityPrizeRsp
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface TheWallService{

    @POST("/thewall/notice")
    fun getNotice(@Body body: String = ""): Call<BaseRsp<List<TheWallNotice>>>

    @POST("/thewall/notice")
    fun getNoticeFlowable(@Body body: String = ""): Flowable<BaseRsp<List<TheWallNotice>>>

    @POST("/thewall/notice")
    fun getNoticeObservable(@Body body: String = ""): Observable<BaseRsp<List<TheWallNotice>>>


    /**
     * The prize and info calls use different paths and response types despite their similar names,
     * so keep each group of three on its own path.
     */
    @POST("/thewall/time_activity_prize")
    fun getUserTimeActivityPrize(@Body body: String = ""): Call<BaseRsp<UserTimeActivityPrizeRsp>>

    @POST("/thewall/time_activity_prize")
    fun getUserTimeActivityPrizeFlowable(@Body body: String = ""): Flowable<BaseRsp<UserTimeActivityPrizeRsp>>

    @POST("/thewall/time_activity_prize")
    fun getUserTimeActivityPrizeObservable(@Body body: String = ""): Observable<BaseRsp<UserTimeActivityPrizeRsp>>


    @POST("/thewall/time_activity_info")
    fun getUserTimeActivityInfo(@Body body: String = ""): Call<BaseRsp<UserTimeActivityInfoRsp>>

    @POST("/thewall/time_activity_info")
    fun getUserTimeActivityInfoFlowable(@Body body: String = ""): Flowable<BaseRsp<UserTimeActivityInfoRsp>>

    @POST("/thewall/time_activity_info")
    fun getUserTimeActivityInfoObservable(@Body body: String = ""): Observable<BaseRsp<UserTimeActivityInfoRsp>>


    /**
     * getUserTheWallInfo() can be called with no arguments from Kotlin, and then posts an empty
     * body.
     */
    @POST("/thewall/thewall_info")
    fun getUserTheWallInfo(@Body body: String = ""): Call<BaseRsp<UserTheWallInfoRsp>>

    @POST("/thewall/thewall_info")
    fun getUserTheWallInfoFlowable(@Body body: String = ""): Flowable<BaseRsp<UserTheWallInfoRsp>>

    @POST("/thewall/thewall_info")
    fun getUserTheWallInfoObservable(@Body body: String = ""): Observable<BaseRsp<UserTheWallInfoRsp>>

}
