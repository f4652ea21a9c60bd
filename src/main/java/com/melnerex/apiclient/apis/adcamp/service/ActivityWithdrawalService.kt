/*
 * Declares the activity-withdrawal endpoints for Retrofit, each returning an unsent Call that
 * posts to a fixed path. Replies use this package's BaseRsp, which is not the BaseRsp the Java
 * services import.
 */
package com.melnerex.apiclient.apis.adcamp.service

import com.melnerex.apiclient.apis.adcamp.models.ActivityWithdrawalListRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCanWithdrawalRsp
import com.melnerex.apiclient.apis.adcamp.models.GetFloatingWindowShowMoneyRsp
import com.melnerex.apiclient.apis.adcamp.models.LaunchActivityWithdrawalReq
import com.melnerex.apiclient.apis.adcamp.models.LaunchActivityWithdrawalRsp

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that ActivityWithdrawalApi calls; each posts its request, wrapped in the request envelope. */
interface ActivityWithdrawalService {

    /**
     * The "" default is a Kotlin default argument, which Retrofit never sees. Kotlin callers may
     * omit the body, while Java callers must pass it.
     */
    @POST("/activity_withdrawal/check_user_can_withdrawal")
    fun checkUserCanWithdrawal(@Body body: String = ""): Call<BaseRsp<CheckUserCanWithdrawalRsp>>

    @POST("/activity_withdrawal/activity_withdrawal_list")
    fun getActivityWithdrawalList(@Body body: String = ""): Call<BaseRsp<List<ActivityWithdrawalListRsp>>>

    @POST("/activity_withdrawal/floating_window_show_money")
    fun getFloatingWindowShowMoney(@Body body: String = ""): Call<BaseRsp<GetFloatingWindowShowMoneyRsp>>

    /**
     * launchActivityWithdrawal and prejudgeActivityWithdrawal take the same
     * LaunchActivityWithdrawalReq, so one built request can be posted to both. Only the launch
     * call has a typed reply.
     */
    @POST("/activity_withdrawal/launch_activity_withdrawal")
    fun launchActivityWithdrawal(@Body req: LaunchActivityWithdrawalReq): Call<BaseRsp<LaunchActivityWithdrawalRsp>>

    @POST("/activity_withdrawal/prejudge_activity_withdrawal")
    fun prejudgeActivityWithdrawal(@Body req: LaunchActivityWithdrawalReq): Call<BaseRsp<Any>>
}
