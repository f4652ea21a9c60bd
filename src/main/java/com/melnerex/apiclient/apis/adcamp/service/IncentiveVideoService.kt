/*
 * Declares the Retrofit endpoints for the incentive video API: three POST routes, each offered as
 * a Call, an RxJava 2 Observable and a Flowable. The variants of a route share its path and
 * request body. Retrofit builds the implementation from these annotations, and the request object
 * is serialized by the converter configured on the Retrofit instance.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckMintegralCallBackReq
import com.melnerex.apiclient.apis.adcamp.models.CheckMintegralCallBackRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleScoreReq
import com.melnerex.apiclient.apis.adcamp.models.ReportScoreReq
import com.melnerex.apiclient.apis.adcamp.models.ReportScoreRsp
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The Observable and Flowable methods work only if the Retrofit instance has an RxJava 2 call
 * adapter; without one, Retrofit throws IllegalArgumentException when it prepares them.
 */
interface IncentiveVideoService {

    /**
     * The leading slash makes the path absolute: with a base URL whose path is /api/, the request
     * goes to /incentive_video/report, not /api/incentive_video/report.
     */
    @POST("/incentive_video/report")
    fun reportScore(
        @Body req: ReportScoreReq
    ): Call<BaseRsp<ReportScoreRsp>>

    /**
     * Emits a single reply and completes; because the type is the body rather than Response, a
     * non-2xx status arrives as an HttpException error.
     */
    @POST("/incentive_video/report")
    fun reportScoreObservable(
        @Body req: ReportScoreReq
    ): Observable<BaseRsp<ReportScoreRsp>>

    /**
     * Has the same single-item semantics as the Observable variant.
     */
    @POST("/incentive_video/report")
    fun reportScoreFlowable(
        @Body req: ReportScoreReq
    ): Flowable<BaseRsp<ReportScoreRsp>>


    @POST("/incentive_video/double_report")
    fun doubleScore(@Body req: DoubleScoreReq): Call<BaseRsp<Any>>

    @POST("/incentive_video/double_report")
    fun doubleScoreObservable(@Body req: DoubleScoreReq): Observable<BaseRsp<Any>>

    @POST("/incentive_video/double_report")
    fun doubleScoreFlowable(@Body req: DoubleScoreReq): Flowable<BaseRsp<Any>>


    @POST("/incentive_video/mintegral/check_callback")
    fun checkMintegralCallBack(@Body req: CheckMintegralCallBackReq): Call<BaseRsp<CheckMintegralCallBackRsp>>

    @POST("/incentive_video/mintegral/check_callback")
    fun checkMintegralCallBackObservable(@Body req: CheckMintegralCallBackReq): Observable<BaseRsp<CheckMintegralCallBackRsp>>

    @POST("/incentive_video/mintegral/check_callback")
    fun checkMintegralCallBackFlowable(@Body req: CheckMintegralCallBackReq): Flowable<BaseRsp<CheckMintegralCallBackRsp>>

}
