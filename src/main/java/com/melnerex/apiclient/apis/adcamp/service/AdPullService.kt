/*
 * Declares the Retrofit endpoints for pulling ads and reporting ad use. Each of the three POST
 * paths is exposed three times, as a Call, an RxJava Observable and a Flowable, with the same
 * request body; only the return adapter differs. The Rx forms work only if the Retrofit instance
 * has an RxJava call adapter factory.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetH5AdReq
import com.melnerex.apiclient.apis.adcamp.models.GetH5AdRsp
import com.melnerex.apiclient.apis.adcamp.models.ReportAdIsUsedReq
import io.reactivex.Flowable
import io.reactivex.Observable
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

interface AdPullService {

    /**
     * h5拉取广告
     *
     * @param req 请求信息
     */
    @POST("/ad/h5")
    fun getH5Ad(@Body req: GetH5AdReq): Call<BaseRsp<GetH5AdRsp>>
    /**
     * The leading slash resolves the path against the host root of the base URL and drops any base
     * path.
     */
    @POST("/ad/h5")
    fun getH5AdObservable(@Body req: GetH5AdReq): Observable<BaseRsp<GetH5AdRsp>>
    @POST("/ad/h5")
    fun getH5AdFlowable(@Body req: GetH5AdReq): Flowable<BaseRsp<GetH5AdRsp>>

    /**
     * h5拉取广告
     *
     * @param req 请求信息
     */
    @POST("/ad/h5_2")
    fun getH5AdV2(@Body req: GetH5AdReq): Call<BaseRsp<List<GetH5AdRsp>>>
    @POST("/ad/h5_2")
    fun getH5AdV2Observable(@Body req: GetH5AdReq): Observable<BaseRsp<List<GetH5AdRsp>>>
    @POST("/ad/h5_2")
    fun getH5AdV2Flowable(@Body req: GetH5AdReq): Flowable<BaseRsp<List<GetH5AdRsp>>>


    /**
     * 广告是否展示成功上报
     *
     * @param req 请求信息
     */
    @POST("/ad/report")
    fun reportAdIsUsed(@Body req: ReportAdIsUsedReq): Call<BaseRsp<Any>>
    @POST("/ad/report")
    fun reportAdIsUsedObservable(@Body req: ReportAdIsUsedReq): Observable<BaseRsp<Any>>
    @POST("/ad/report")
    fun reportAdIsUsedFlowable(@Body req: ReportAdIsUsedReq): Flowable<BaseRsp<Any>>
}
