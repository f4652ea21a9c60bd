/*
 * Declares the Retrofit endpoints for the Mooda backend: each method sends a POST under /mooda and
 * returns an RxJava Observable, so the request runs only when that Observable is subscribed.
 * Single results come wrapped in BaseRsp, while the backup-history and card-history calls use
 * BasePageRsp for paged replies. Several backup and card endpoints come in pairs that share a path
 * prefix but differ in request or element type, so callers must pick the matching model.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.models.AutoBackUpReq
import com.miroto.newapi.cashback.gen.models.BannerBean
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.GetMoodaBackupHistoryReq
import com.miroto.newapi.cashback.gen.models.IncrementalBackUp2Req
import com.miroto.newapi.cashback.gen.models.IncrementalBackUpReq
import com.miroto.newapi.cashback.gen.models.MoodaBackUpFileRsp
import com.miroto.newapi.cashback.gen.models.MoodaBackupHistoryRsp
import com.miroto.newapi.cashback.gen.models.MoodaBackupManifestRsp
import com.miroto.newapi.cashback.gen.models.RecommandWork
import com.miroto.newapi.cashback.gen.models.RestoreMoodaBackupReq
import com.miroto.newapi.cashback.gen.models.RestoreMoodaBackupRsp
import com.miroto.newapi.cashback.gen.models.TodayCard
import com.miroto.newapi.cashback.gen.models.TodayCardHistoryReq
import com.miroto.newapi.cashback.gen.models.TodayCardReq
import com.miroto.newapi.cashback.gen.models.UserMoodaInfoRsp
import com.miroto.newapi.cashback.gen.models.today_card

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

/** Mooda 业务接口 */
interface MoodaService {
    /**
     * Returns BaseRsp<Any>, so only the response envelope is typed and the payload is left
     * unmodeled.
     */
    @POST("/mooda/auto_back_up")
    fun autoBackUp(@Body body: AutoBackUpReq): Observable<BaseRsp<Any>>

    /**
     * The body defaults to an empty string, so Kotlin callers may pass nothing, and that empty
     * string is still handed to the converter as the request body.
     */
    @POST("/mooda/banner")
    fun getBannerList(@Body body: String = ""): Observable<BaseRsp<List<BannerBean>>>

    @POST("/mooda/jwwm_link")
    fun getJwwmLink(@Body body: String = ""): Observable<BaseRsp<String>>

    /**
     * Unlike the plain-list calls, this reply is a BasePageRsp of history entries.
     */
    @POST("/mooda/mooda_backup_history")
    fun getMoodaBackupHistory(@Body body: GetMoodaBackupHistoryReq): Observable<BasePageRsp<MoodaBackupHistoryRsp>>

    /** 获取我的推荐作品 */
    @POST("/mooda/my_works")
    fun getMyRecommandWorks(@Body body: String = ""): Observable<BaseRsp<List<RecommandWork>>>

    /**
     * Fetches the backup content itself, while the manifest call below returns a separate manifest
     * model.
     */
    @POST("/mooda/mooda_backup_json")
    fun getUserMoodaBackUpJson(@Body body: String = ""): Observable<BaseRsp<MoodaBackUpFileRsp>>

    @POST("/mooda/mooda_backup_manifest")
    fun getUserMoodaBackupManifest(@Body body: String = ""): Observable<BaseRsp<MoodaBackupManifestRsp>>

    @POST("/mooda/mooda_info")
    fun getUserMoodaInfo(@Body body: String = ""): Observable<BaseRsp<UserMoodaInfoRsp>>

    @POST("/mooda/history_card")
    fun historyCard(@Body body: TodayCardHistoryReq): Observable<BasePageRsp<TodayCard>>

    /**
     * Shares its response type with incrementalBackUp2, but the two paths take different request
     * models.
     */
    @POST("/mooda/incremental_back_up")
    fun incrementalBackUp(@Body body: IncrementalBackUpReq): Observable<BaseRsp<Any>>

    @POST("/mooda/incremental_back_up2")
    fun incrementalBackUp2(@Body body: IncrementalBackUp2Req): Observable<BaseRsp<Any>>

    /**
     * Sends a RestoreMoodaBackupReq and receives a typed RestoreMoodaBackupRsp rather than an
     * untyped payload.
     */
    @POST("/mooda/restore_backup_version")
    fun restoreMoodaBackupVersion(@Body body: RestoreMoodaBackupReq): Observable<BaseRsp<RestoreMoodaBackupRsp>>

    /**
     * Takes the same TodayCardReq as todayCard2, but decodes the list into today_card elements
     * instead of TodayCard.
     */
    @POST("/mooda/today_card")
    fun todayCard(@Body body: TodayCardReq): Observable<BaseRsp<List<today_card>>>

    @POST("/mooda/today_card2")
    fun todayCard2(@Body body: TodayCardReq): Observable<BaseRsp<List<TodayCard>>>
}
