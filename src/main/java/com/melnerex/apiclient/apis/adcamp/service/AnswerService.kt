/*
 * Declares the quiz endpoints as a Retrofit interface: matching an opponent, loading pre-answer
 * info, deducting life, claiming answer prizes, ranking, PK level and result settlement, and
 * task-earn notices. Every endpoint is a POST. Each path appears in three methods that differ only
 * in name and return type: an RxJava Observable, an RxJava Flowable, or a Retrofit Call. Replies
 * are wrapped in BaseRsp, with the payload type as its parameter. Methods whose body is a String
 * default it to empty, so callers may omit it; methods taking a request model require one.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetAnswerPrizeReq
import com.melnerex.apiclient.apis.adcamp.models.GetAnswerPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.GetAnswerRankReq
import com.melnerex.apiclient.apis.adcamp.models.GetAnswerRankRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPKLevelSettleReq
import com.melnerex.apiclient.apis.adcamp.models.GetPKLevelSettleRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPKSettleReq
import com.melnerex.apiclient.apis.adcamp.models.GetPKSettleRsp
import com.melnerex.apiclient.apis.adcamp.models.MatchUserInfo
import com.melnerex.apiclient.apis.adcamp.models.TaskEarnNotice
import com.melnerex.apiclient.apis.adcamp.models.UserAnswerInfoRsp

import io.reactivex.Flowable
import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * AnswerService
 *
 * 答对题赚钱相关接口
 */
interface AnswerService {

    /**
     * 获取匹配用户信息
     * @param body  (required)
     * @return [BaseRsp<MatchUserInfo>]
     */
    @POST("/answer/match_user")
    fun getMatchUserInfoObservable(@Body body:String = ""): Observable<BaseRsp<MatchUserInfo>>

    /**
     * Sends the same request as the Observable form. A Flowable adds backpressure support, so the
     * result can join Flowable chains without conversion. Like the Observable form, it works only
     * if an RxJava call adapter is registered on the Retrofit instance.
     */
    @POST("/answer/match_user")
    fun getMatchUserInfoFlowable(@Body body:String = ""): Flowable<BaseRsp<MatchUserInfo>>
    /**
     * Returns an unstarted Call. The POST goes out only when execute (blocking) or enqueue
     * (callback) runs, and a Call runs once, so clone it to repeat.
     */
    @POST("/answer/match_user")
    fun getMatchUserInfo(@Body body:String = ""): Call<BaseRsp<MatchUserInfo>>

    /**
     * 获取答题结果
     * 获取答题结果
     * @param body  (required)
     * @return [BaseRsp<GetAnswerPrizeRsp>]
     */
    @POST("/answer/answer_prize")
    fun getAnswerPrizeObservable(@Body body:GetAnswerPrizeReq):Observable<BaseRsp<GetAnswerPrizeRsp>>

    /**
     * The request model has no default, so every variant needs a GetAnswerPrizeReq.
     */
    @POST("/answer/answer_prize")
    fun getAnswerPrizeFlowable(@Body body:GetAnswerPrizeReq):Flowable<BaseRsp<GetAnswerPrizeRsp>>

    /**
     * This is the plain Call form of the prize request, with no RxJava adapter needed.
     */
    @POST("/answer/answer_prize")
    fun getAnswerPrize(@Body body:GetAnswerPrizeReq): Call<BaseRsp<GetAnswerPrizeRsp>>

    /**
     * 获取答题排行榜
     * 获取答题排行榜
     * @param body  (required)
     * @return [BaseRsp<GetAnswerRankRsp>]
     */
    @POST("/answer/rank")
    fun getRankObservable(@Body body: GetAnswerRankReq):Observable<BaseRsp<GetAnswerRankRsp>>

    /**
     * The GetAnswerRankReq body is required here as in the other two rank methods.
     */
    @POST("/answer/rank")
    fun getRankFlowable(@Body body: GetAnswerRankReq):Flowable<BaseRsp<GetAnswerRankRsp>>

    /**
     * Each execute or enqueue sends one rank query.
     */
    @POST("/answer/rank")
    fun getRank(@Body body: GetAnswerRankReq): Call<BaseRsp<GetAnswerRankRsp>>

    /**
     * 获取答题前信息
     * @param body  (required)
     * @return [BaseRsp<UserAnswerInfoRsp>]
     */
    @POST("/answer/answer_info")
    fun getUserAnswerInfoObservable(@Body body:String = ""):Observable<BaseRsp<UserAnswerInfoRsp>>

    /**
     * The empty-string default lets callers fetch pre-answer info with no arguments.
     */
    @POST("/answer/answer_info")
    fun getUserAnswerInfoFlowable(@Body body:String = ""):Flowable<BaseRsp<UserAnswerInfoRsp>>

    /**
     * This is the Call form of the pre-answer info request.
     */
    @POST("/answer/answer_info")
    fun getUserAnswerInfo(@Body body:String = ""): Call<BaseRsp<UserAnswerInfoRsp>>

    /**
     * 答题扣除生命
     * 答题扣除生命
     * @param body  (required)
     * @return [BaseRsp<Any>]
     */
    @POST("/answer/reduce_hp")
    fun reduceHPObservable(@Body body:String = ""): Observable<BaseRsp<Any>>

    /**
     * The payload is typed Any, so any data in the reply arrives untyped and must be cast by the
     * caller.
     */
    @POST("/answer/reduce_hp")
    fun reduceHPFlowable(@Body body:String = ""): Flowable<BaseRsp<Any>>

    /**
     * Each run of this Call, or of a clone, sends a separate reduce_hp POST.
     */
    @POST("/answer/reduce_hp")
    fun reduceHP(@Body body:String = ""): Call<BaseRsp<Any>>

    /**
     * PK段位结算
     * @param body  (required)
     * @return [BaseRsp<GetPKLevelSettleRsp>]
     */
    @POST("/answer/pk_level_settle")
    fun getPKLevelSettleObservable(@Body body:GetPKLevelSettleReq):Observable<BaseRsp<GetPKLevelSettleRsp>>

    /**
     * This variant needs the same GetPKLevelSettleReq body as its siblings.
     */
    @POST("/answer/pk_level_settle")
    fun getPKLevelSettleFlowable(@Body body:GetPKLevelSettleReq):Flowable<BaseRsp<GetPKLevelSettleRsp>>

    /**
     * This is the Call form of the PK level settlement.
     */
    @POST("/answer/pk_level_settle")
    fun getPKLevelSettle(@Body body:GetPKLevelSettleReq): Call<BaseRsp<GetPKLevelSettleRsp>>

    /**
     * PK赛果结算
     * PK赛果结算
     * @param body  (required)
     * @return [BaseRsp<GetPKSettleRsp>]
     */
    @POST("/answer/pk_settle")
    fun getPKSettleObservable(@Body body: GetPKSettleReq):Observable<BaseRsp<GetPKSettleRsp>>

    /**
     * The PK result settlement takes a required GetPKSettleReq body.
     */
    @POST("/answer/pk_settle")
    fun getPKSettleFlowable(@Body body: GetPKSettleReq):Flowable<BaseRsp<GetPKSettleRsp>>

    /**
     * This is the Call form of the PK result settlement.
     */
    @POST("/answer/pk_settle")
    fun getPKSettle(@Body body: GetPKSettleReq): Call<BaseRsp<GetPKSettleRsp>>

    /**
     * 获取广告触发任务通知内容
     * 获取广告触发任务通知内容
     * @param body  (required)
     * @return [BaseRsp<List<TaskEarnNotice>>]
     */
    @POST("/answer/task_earn_notice")
    fun getTaskEarnNoticeObservable(@Body body:String = ""):Observable<BaseRsp<List<TaskEarnNotice>>>

    /**
     * The payload is a List, so callers should handle an empty list when there are no notices.
     */
    @POST("/answer/task_earn_notice")
    fun getTaskEarnNoticeFlowable(@Body body:String = ""):Flowable<BaseRsp<List<TaskEarnNotice>>>

    /**
     * This is the Call form of the task-earn notice request.
     */
    @POST("/answer/task_earn_notice")
    fun getTaskEarnNotice(@Body body:String = ""): Call<BaseRsp<List<TaskEarnNotice>>>
}
