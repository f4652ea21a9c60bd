/*
 * Wraps the Retrofit AdPullService so callers can fetch H5 ads, singly or as a list, and report ad
 * use, through either callbacks or suspend functions. Each request first builds a service through
 * the adPullService getter. Callback variants enqueue the call and turn transport errors into
 * failedRsp values. Suspend variants run the call synchronously on Dispatchers.IO and return the
 * body directly.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetH5AdReq
import com.melnerex.apiclient.apis.adcamp.models.GetH5AdRsp
import com.melnerex.apiclient.apis.adcamp.models.ReportAdIsUsedReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AdPullApi {
    /**
     * This is a getter, not a stored value, so every access calls createRetrofit and create again
     * and each request gets its own service proxy; RetrofitProvider.instance must already be set,
     * or the !! throws.
     */
    val adPullService: AdPullService
        get() {
            return RetrofitProvider.instance!!
                .createRetrofit(ApiConfig.instance).create(
                AdPullService::class.java
            )
        }

    fun getH5Ad(req: GetH5AdReq, callback: (rsp: BaseRsp<GetH5AdRsp>)->Unit) {
        adPullService.getH5Ad(req).enqueue(object : Callback<BaseRsp<GetH5AdRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetH5AdRsp>>, response: Response<BaseRsp<GetH5AdRsp>>) {
                // Here the callback runs only when the body is non-null, so empty or non-2xx
                // responses never reach the caller; transport failures reach it as a failed reply.
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetH5AdRsp>>, t: Throwable) {
                // failedRsp wraps the throwable in a BaseRsp, so success and failure hand the
                // caller the same type.
                callback(failedRsp(t))
            }
        })

    }
    /**
     * List variant of getH5Ad on the separate V2 endpoint, where an empty body is also dropped
     * without a callback.
     */
    fun getH5AdV2(req: GetH5AdReq, callback: (rsp: BaseRsp<List<GetH5AdRsp>>)->Unit) {
        adPullService.getH5AdV2(req).enqueue(object : Callback<BaseRsp<List<GetH5AdRsp>>> {
            override fun onResponse(call: Call<BaseRsp<List<GetH5AdRsp>>>, response: Response<BaseRsp<List<GetH5AdRsp>>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<GetH5AdRsp>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })

    }
    /**
     * Same callback rule as getH5Ad: the caller hears nothing on an empty body, and gets a failed
     * reply on failure.
     */
    fun reportAdIsUsed(req: ReportAdIsUsedReq, callback: (rsp: BaseRsp<Any>)->Unit) {
        adPullService.reportAdIsUsed(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Unlike the callback overload, execute() blocks, hence the switch to IO; an empty or non-2xx
     * body makes !! throw, and network errors surface as exceptions rather than failedRsp.
     */
    suspend fun getH5Ad(req: GetH5AdReq): BaseRsp<GetH5AdRsp> {
        return withContext(Dispatchers.IO){
            adPullService.getH5Ad(req).execute().body()!!
        }
    }
    suspend fun getH5AdV2(req: GetH5AdReq): BaseRsp<List<GetH5AdRsp>> {
        return withContext(Dispatchers.IO){
            adPullService.getH5AdV2(req).execute().body()!!
        }
    }
    /**
     * Same blocking pattern, so callers must catch failures themselves.
     */
    suspend fun reportAdIsUsed(req: ReportAdIsUsedReq): BaseRsp<Any> {
        return withContext(Dispatchers.IO){
            adPullService.reportAdIsUsed(req).execute().body()!!
        }
    }
}
