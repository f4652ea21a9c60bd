/*
 * Sends incentive-video score reports, double-score requests and Mintegral callback checks to the
 * server through the IncentiveVideoService Retrofit interface. Each wrapper first gets a service
 * from getIncentiveVideoService and then runs one call in one of two styles. The callback style
 * enqueues the call and hands the parsed reply to a lambda. The suspend style runs the call
 * synchronously on the IO dispatcher and returns the reply. The object holds no fields, so calls
 * share no state and may run in any order.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckMintegralCallBackReq
import com.melnerex.apiclient.apis.adcamp.models.CheckMintegralCallBackRsp
import com.melnerex.apiclient.apis.adcamp.models.DoubleScoreReq
import com.melnerex.apiclient.apis.adcamp.models.ReportScoreReq
import com.melnerex.apiclient.apis.adcamp.models.ReportScoreRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Thin wrappers over IncentiveVideoService. The callback variants give a failed reply on a failure
 * and drop an error status silently, while the suspend variants throw.
 */
object IncentiveVideoApi {

    fun getIncentiveVideoService(): IncentiveVideoService {
        // Runs on every request, so each call goes through createRetrofit again. A null
        // instance throws NullPointerException here.
        return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(
            IncentiveVideoService::class.java
        )
    }

    fun reportScore(
        req: ReportScoreReq,
        callback: (baseRsp: (BaseRsp<ReportScoreRsp>)) -> Unit
    ) {

        // enqueue returns at once; onResponse or onFailure runs later on Retrofit's callback
        // executor, not on the caller's stack.
        getIncentiveVideoService().reportScore(req).enqueue(object : Callback<BaseRsp<ReportScoreRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<ReportScoreRsp>>,
                response: Response<BaseRsp<ReportScoreRsp>>
            ) {
                // body() is null for any non-2xx status and also for an empty 2xx reply such as
                // 204, so in both cases callback is never invoked.
                response.body()?.let(callback)
            }

            // Retrofit routes network errors and response conversion errors here, so a malformed
            // reply body also ends up as a failed reply.
            override fun onFailure(call: Call<BaseRsp<ReportScoreRsp>>, t: Throwable) {
                // a failure reaches the callback as a failed reply
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Follows the same flow as reportScore; the reply payload is typed Any, so callers must
     * inspect or cast its data themselves.
     */
    fun doubleScore(req: DoubleScoreReq, callback: (baseRsp: (BaseRsp<Any>)) -> Unit) {
        getIncentiveVideoService().doubleScore(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(
                call: Call<BaseRsp<Any>>,
                response: Response<BaseRsp<Any>>
            ) {

                response.body()?.let(callback)
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                // a failure reaches the callback as a failed reply
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Follows the same enqueue flow; only a 2xx reply with a body or a failure ever reaches
     * callback.
     */
    fun checkMintegralCallBack(
        req: CheckMintegralCallBackReq, callback: (baseRsp: (BaseRsp<CheckMintegralCallBackRsp>)) -> Unit
    ) {
        getIncentiveVideoService().checkMintegralCallBack(req).enqueue(object : Callback<BaseRsp<CheckMintegralCallBackRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<CheckMintegralCallBackRsp>>,
                response: Response<BaseRsp<CheckMintegralCallBackRsp>>
            ) {
                response.body()?.let(callback)
            }

            override fun onFailure(call: Call<BaseRsp<CheckMintegralCallBackRsp>>, t: Throwable) {
                // a failure reaches the callback as a failed reply
                callback(failedRsp(t))
            }

        })
    }

    /**
     * execute() blocks its thread, so withContext(Dispatchers.IO) keeps it off the caller's
     * dispatcher. A network error propagates as the IOException from execute. A 500 reply gives a
     * null body(), so !! throws NullPointerException rather than an HTTP error.
     */
    suspend fun reportScore(req: ReportScoreReq): BaseRsp<ReportScoreRsp> = withContext(Dispatchers.IO) {
        getIncentiveVideoService().reportScore(req).execute().body()!!
    }

    /**
     * Uses the same blocking pattern as the suspend reportScore, with the same exceptions on
     * network errors, non-2xx statuses and empty bodies.
     */
    suspend fun doubleScore(req: DoubleScoreReq): BaseRsp<Any> = withContext(Dispatchers.IO){
        getIncentiveVideoService().doubleScore(req).execute().body()!!
    }

    /**
     * Uses the same blocking pattern; callers must catch both IOException and
     * NullPointerException.
     */
    suspend fun checkMintegralCallBack(req: CheckMintegralCallBackReq): BaseRsp<CheckMintegralCallBackRsp> = withContext(Dispatchers.IO) {
        getIncentiveVideoService().checkMintegralCallBack(req).execute().body()!!
    }

}
