/*
 * Declares eleven Retrofit POST endpoints under /daily_check: two DailyCheckDTO lists, two
 * today-info reads, six sign-in actions that reply with SignInRsp, and one share-URL call. None
 * takes a request type, and each body defaults to an empty string, so callers can call them with
 * no argument. A method only builds a Call, which is sent when the caller executes or enqueues it.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.DailyCheckDTO
import com.melnerex.apiclient.apis.adcamp.models.SignInRsp
import com.melnerex.apiclient.apis.adcamp.models.TodaySignInDTO
import com.melnerex.apiclient.apis.adcamp.models.TodayWatchVideoSignInDTO

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that DailyCheckApi calls; each posts its request, wrapped in the request envelope. */
interface DailyCheckService {

    @POST("/daily_check/daily_check")
    fun getDailyCheck(@Body body: String = ""): Call<BaseRsp<List<DailyCheckDTO>>>

    @POST("/daily_check/double_sign_in")
    fun doubleSignIn(@Body body: String = ""): Call<BaseRsp<SignInRsp>>

    @POST("/daily_check/daily_watch_video_check")
    fun getDailyWatchVideoCheck(@Body body: String = ""): Call<BaseRsp<List<DailyCheckDTO>>>

    @POST("/daily_check/today_sign_in_info")
    fun getTodaySignInInfo(@Body body: String = ""): Call<BaseRsp<TodaySignInDTO>>

    @POST("/daily_check/today_watch_video_sign_in_info")
    fun getTodayWatchVideoSignInInfo(@Body body: String = ""): Call<BaseRsp<TodayWatchVideoSignInDTO>>

    @POST("/daily_check/install_sign_in")
    fun installSignIn(@Body body: String = ""): Call<BaseRsp<SignInRsp>>

    @POST("/daily_check/restart_sign_in")
    fun restartSignIn(@Body body: String = ""): Call<BaseRsp<SignInRsp>>

    @POST("/daily_check/sign_in")
    fun signIn(@Body body: String = ""): Call<BaseRsp<SignInRsp>>

    @POST("/daily_check/supplement")
    fun supplement(@Body body: String = ""): Call<BaseRsp<SignInRsp>>

    /**
     * The payload is typed Any, so a caller that needs its contents has to check and cast it.
     */
    @POST("/daily_check/today_share_invitation_url")
    fun todayShareInvitationUrl(@Body body: String = ""): Call<BaseRsp<Any>>

    @POST("/daily_check/watch_video_sign_in")
    fun watchVideoSignIn(@Body body: String = ""): Call<BaseRsp<SignInRsp>>
}
