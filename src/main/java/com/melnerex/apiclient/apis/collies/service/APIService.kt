/*
 * Declares the collies API endpoints for Retrofit, each returned as an RxJava Observable. Retrofit
 * generates the implementation. Each call POSTs its argument as the request body to a path
 * relative to the configured base URL, then emits the decoded response. Most endpoints emit a bare
 * list, while getGlobalSetting wraps its result in BaseRsp and informAdultLimit yields a Boolean.
 * No request is sent until the Observable is subscribed.
 */
package com.melnerex.apiclient.apis.collies.service

import com.melnerex.apiclient.apis.collies.models.base.BaseRsp
import com.melnerex.apiclient.apis.collies.models.req.GetGameListReq
import com.melnerex.apiclient.apis.collies.models.req.InformAdultLimitReq
import com.melnerex.apiclient.apis.collies.models.req.ShortVideoDataByCategoryTypeIdReq
import com.melnerex.apiclient.apis.collies.models.req.ShortVideoDataReq
import com.melnerex.apiclient.apis.collies.models.rsp.GameListBean
import com.melnerex.apiclient.apis.collies.models.rsp.GameListTypeBean
import com.melnerex.apiclient.apis.collies.models.rsp.GlobalSettingBean
import com.melnerex.apiclient.apis.collies.models.rsp.ShortVideoRowBean

import io.reactivex.Observable

import java.util.ArrayList

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The three short-video endpoints all emit ShortVideoRowBean lists. getOptimizationData and
 * getShortVideoData take the same ShortVideoDataReq.
 */
interface APIService {

    /**
     * Only this endpoint declares its request body as nullable.
     */
    @POST("api/game/list")
    fun getGameList(
        @Body req: GetGameListReq?
    ): Observable<ArrayList<GameListBean>>

    /**
     * The raw string is the whole body, encoded by the Retrofit instance's converter rather than
     * wrapped in a request object.
     */
    @POST("api/game/types")
    fun getGameTypes(
        @Body reqStr: String
    ): Observable<ArrayList<GameListTypeBean>>

    /**
     * 获取全局设置
     */
    @POST("api/report")
    fun getGlobalSetting(
        @Body reqStr: String = ""
    ): Observable<BaseRsp<GlobalSettingBean>>

    /**
     * 获取优化视频数据
     */
    @POST("api/short_video/get_optimization_data")
    fun getOptimizationData(
        @Body req: ShortVideoDataReq
    ): Observable<ArrayList<ShortVideoRowBean>>

    /**
     * 获取视频
     */
    @POST("api/short_video/get_short_video_data")
    fun getShortVideoData(
        @Body req: ShortVideoDataReq
    ): Observable<ArrayList<ShortVideoRowBean>>

    /**
     * 根据分类拉去视频
     */
    @POST("api/short_video/get_newest_data_by_type")
    fun getNewestDataByCategoryType(
        @Body req: ShortVideoDataByCategoryTypeIdReq
    ): Observable<ArrayList<ShortVideoRowBean>>

    /**
     * 青少年模式
     */
    @POST("api/short_video/inform_adult_limit")
    fun informAdultLimit(
        @Body req: InformAdultLimitReq
    ): Observable<Boolean>

}
