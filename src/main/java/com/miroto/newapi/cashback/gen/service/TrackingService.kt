/*
 * Declares the tracking endpoints as a Retrofit interface: four POST calls under /tracking, each
 * returning an RxJava Observable of BaseRsp that sends its request only when subscribed.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.InitRsp
import com.miroto.newapi.cashback.gen.models.PeanXiaoshuoUserInfoReq
import com.miroto.newapi.cashback.gen.models.PeanxiaoshuoEcpmReq
import com.miroto.newapi.cashback.gen.models.TrackingReq
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

interface TrackingService {


    @POST("/tracking/init")
    fun init(@Body req: String = ""): Observable<BaseRsp<InitRsp>>

    @POST("/tracking/report")
    fun report(@Body req: TrackingReq): Observable<BaseRsp<Any>>


    @POST("/tracking/report_ecpm")
    fun reportEcpm(@Body req: PeanxiaoshuoEcpmReq): Observable<BaseRsp<Any>>

    /**
     * Unlike the other tracking calls, this one replies with a UserBaseInfoRsp for the
     * PeanXiaoshuoUserInfoReq body it posts.
     */
    @POST("/tracking/login_by_peanxiaoshuo_user")
    fun loginByPeanXiaoshuoUser(@Body req: PeanXiaoshuoUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>
}
