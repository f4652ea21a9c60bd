/*
 * Wraps five withdrawal-related HTTP calls from ActivityWithdrawalService in two forms: callback
 * versions that enqueue the Retrofit Call, and suspend versions that run it blocking on
 * Dispatchers.IO. Every method first reads activityWithdrawalService, which builds a fresh service
 * from RetrofitProvider and ApiConfig, so RetrofitProvider.instance must be set before any call.
 * The callback versions turn a transport failure into a reply via failedRsp, while the suspend
 * versions throw instead. No state is kept between calls, so the methods can be called in any
 * order.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.ActivityWithdrawalListRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCanWithdrawalRsp
import com.melnerex.apiclient.apis.adcamp.models.GetFloatingWindowShowMoneyRsp
import com.melnerex.apiclient.apis.adcamp.models.LaunchActivityWithdrawalReq
import com.melnerex.apiclient.apis.adcamp.models.LaunchActivityWithdrawalRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 活动提现接口的调用实现
 *
 * 支持回调和Kotlin协程两种调用方式
 */
object ActivityWithdrawalApi {

    /**
     * Each access builds a new service from the current client and config, and the !! throws if
     * RetrofitProvider.instance has not been set.
     */
    val activityWithdrawalService: ActivityWithdrawalService
        get() = RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(
            ActivityWithdrawalService::class.java
        )

    // 异步调用
    fun checkUserCanWithdrawal(callback: (BaseRsp<CheckUserCanWithdrawalRsp>) -> Unit) {
        // enqueue returns at once; the reply comes later through onResponse or onFailure, so this
        // method itself gives back nothing.
        activityWithdrawalService.checkUserCanWithdrawal()
            .enqueue(object : Callback<BaseRsp<CheckUserCanWithdrawalRsp>> {
                override fun onResponse(
                    call: Call<BaseRsp<CheckUserCanWithdrawalRsp>>,
                    response: Response<BaseRsp<CheckUserCanWithdrawalRsp>>,
                ) {
                    // body() is null for non-2xx responses, so the callback runs here only on a
                    // successful response with a body. Otherwise the caller is never called back;
                    // onFailure gives it a failed reply.
                    response.body()?.let {
                        callback.invoke(it)
                    }
                }

                override fun onFailure(
                    call: Call<BaseRsp<CheckUserCanWithdrawalRsp>>,
                    t: Throwable,
                ) {
                    // Network errors, timeouts and body conversion errors land here; failedRsp
                    // turns the Throwable into a BaseRsp, so the caller handles the same type as
                    // on success.
                    callback(failedRsp(t))
                }
            })
    }

    /**
     * The payload is a list taken straight from the decoded body; nothing here filters or sorts
     * it.
     */
    fun getActivityWithdrawalList(callback: (BaseRsp<List<ActivityWithdrawalListRsp>>) -> Unit) {
        activityWithdrawalService.getActivityWithdrawalList()
            .enqueue(object : Callback<BaseRsp<List<ActivityWithdrawalListRsp>>> {
                override fun onResponse(
                    call: Call<BaseRsp<List<ActivityWithdrawalListRsp>>>,
                    response: Response<BaseRsp<List<ActivityWithdrawalListRsp>>>,
                ) {
                    response.body()?.let {
                        callback.invoke(it)
                    }
                }

                override fun onFailure(
                    call: Call<BaseRsp<List<ActivityWithdrawalListRsp>>>,
                    t: Throwable,
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    fun getFloatingWindowShowMoney(callback: (BaseRsp<GetFloatingWindowShowMoneyRsp>) -> Unit) {
        activityWithdrawalService.getFloatingWindowShowMoney()
            .enqueue(object : Callback<BaseRsp<GetFloatingWindowShowMoneyRsp>> {
                override fun onResponse(
                    call: Call<BaseRsp<GetFloatingWindowShowMoneyRsp>>,
                    response: Response<BaseRsp<GetFloatingWindowShowMoneyRsp>>,
                ) {
                    response.body()?.let {
                        callback.invoke(it)
                    }
                }

                override fun onFailure(
                    call: Call<BaseRsp<GetFloatingWindowShowMoneyRsp>>,
                    t: Throwable,
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    /**
     * The request is sent unchanged, and prejudgeActivityWithdrawal takes the same type, so one
     * built request can be checked first and then launched.
     */
    fun launchActivityWithdrawal(
        req: LaunchActivityWithdrawalReq,
        callback: (BaseRsp<LaunchActivityWithdrawalRsp>) -> Unit,
    ) {
        activityWithdrawalService.launchActivityWithdrawal(req)
            .enqueue(object : Callback<BaseRsp<LaunchActivityWithdrawalRsp>> {
                override fun onResponse(
                    call: Call<BaseRsp<LaunchActivityWithdrawalRsp>>,
                    response: Response<BaseRsp<LaunchActivityWithdrawalRsp>>,
                ) {
                    response.body()?.let {
                        callback.invoke(it)
                    }
                }

                override fun onFailure(
                    call: Call<BaseRsp<LaunchActivityWithdrawalRsp>>,
                    t: Throwable,
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    // 预判能否发起活动提现
    fun prejudgeActivityWithdrawal(
        req: LaunchActivityWithdrawalReq,
        callback: (BaseRsp<Any>) -> Unit,
    ) {
        // The payload type is Any, so the caller gets whatever the converter decoded and must
        // inspect it itself.
        activityWithdrawalService.prejudgeActivityWithdrawal(req)
            .enqueue(object : Callback<BaseRsp<Any>> {
                override fun onResponse(
                    call: Call<BaseRsp<Any>>,
                    response: Response<BaseRsp<Any>>,
                ) {
                    response.body()?.let {
                        callback.invoke(it)
                    }
                }

                override fun onFailure(
                    call: Call<BaseRsp<Any>>,
                    t: Throwable,
                ) {
                    callback(failedRsp(t))
                }
            })
    }

    // 协程调用
    suspend fun checkUserCanWithdrawal() = withContext(Dispatchers.IO) {
        // execute() blocks, which is why it runs inside withContext(Dispatchers.IO). An
        // IOException from it reaches the caller unwrapped, and a non-2xx reply or empty body
        // makes !! throw NullPointerException instead of giving a failed BaseRsp.
        activityWithdrawalService.checkUserCanWithdrawal().execute().body()!!
    }

    suspend fun getActivityWithdrawalList() = withContext(Dispatchers.IO) {
        // The inferred return type is the service call's BaseRsp with nullability removed by !!,
        // so callers never see null but must catch exceptions.
        activityWithdrawalService.getActivityWithdrawalList().execute().body()!!
    }

    suspend fun getFloatingWindowShowMoney() = withContext(Dispatchers.IO) {
        activityWithdrawalService.getFloatingWindowShowMoney().execute().body()!!
    }

    /**
     * Unlike the callback form, a failure here is not passed through failedRsp, so callers need a
     * try/catch around this call to get an error reply.
     */
    suspend fun launchActivityWithdrawal(req: LaunchActivityWithdrawalReq) =
        withContext(Dispatchers.IO) {
            activityWithdrawalService.launchActivityWithdrawal(req).execute().body()!!
        }

    suspend fun prejudgeActivityWithdrawal(req: LaunchActivityWithdrawalReq) =
        withContext(Dispatchers.IO) {
            // Cancelling the coroutine does not interrupt execute() once it has started: the
            // blocking request runs to completion on the IO thread before withContext can finish.
            activityWithdrawalService.prejudgeActivityWithdrawal(req).execute().body()!!
        }
}
