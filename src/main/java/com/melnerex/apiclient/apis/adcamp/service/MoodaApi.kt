/*
 * Wraps five MoodaService endpoints, each offered in two forms. The callback form enqueues the
 * Retrofit call and hands the parsed reply to a lambda. The suspend form runs the call blocking on
 * the IO dispatcher and returns the reply. Both forms get the service from the moodaService getter
 * on every call. Only the callback form turns a transport failure into a reply through failedRsp.
 * In the suspend form, errors surface as exceptions.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.AutoBackUpReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.BannerBean
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.RecommandWork
import com.melnerex.apiclient.apis.adcamp.models.TodayCard
import com.melnerex.apiclient.apis.adcamp.models.TodayCardReq
import com.melnerex.apiclient.apis.adcamp.models.UserMoodaInfoRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object MoodaApi {
    /**
     * A getter with no backing field, so every access re-runs instance!! and create(). A null
     * instance throws here, on every call.
     */
    val moodaService: MoodaService
        get() = RetrofitProvider.instance!!
            .createRetrofit(ApiConfig.instance).create(MoodaService::class.java)

    /**
     * Callback-style variants call back for a response with a body, and with a failed reply on a
     * failure. The same rule holds for the four methods below.
     */
    fun autoBackUp(req: AutoBackUpReq, callback: (BaseRsp<Any>) -> Unit) {
        // enqueue returns at once, so autoBackUp returns before any reply exists, and the callback
        // runs later on Retrofit's callback executor.
        moodaService.autoBackUp(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                // Retrofit leaves body() null for a response without a parsed body, such as a
                // non-2xx status, and in that case the callback is not invoked at all.
                response.body()?.let(callback)
            }

            // A transport failure reaches the callback as a failed reply, so callers can tell a
            // failure from a request still in flight.
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    fun getBannerList(callback: (BaseRsp<List<BannerBean>>) -> Unit) {
        moodaService.getBannerList().enqueue(object : Callback<BaseRsp<List<BannerBean>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<BannerBean>>>,
                response: Response<BaseRsp<List<BannerBean>>>
            ) {
                // The same null check as in autoBackUp applies, so an HTTP error status produces
                // neither a reply nor a failed reply.
                response.body()?.let(callback)
            }

            override fun onFailure(call: Call<BaseRsp<List<BannerBean>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    fun getMyRecommandWorks(callback: (BaseRsp<List<RecommandWork>>) -> Unit) {
        moodaService.getMyRecommandWorks().enqueue(object : Callback<BaseRsp<List<RecommandWork>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<RecommandWork>>>,
                response: Response<BaseRsp<List<RecommandWork>>>
            ) {
                response.body()?.let(callback)
            }

            override fun onFailure(call: Call<BaseRsp<List<RecommandWork>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getUserMoodaInfo(callback: (BaseRsp<UserMoodaInfoRsp>) -> Unit){
        moodaService.getUserMoodaInfo().enqueue(object : Callback<BaseRsp<UserMoodaInfoRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<UserMoodaInfoRsp>>,
                response: Response<BaseRsp<UserMoodaInfoRsp>>
            ) {
                response.body()?.let(callback)
            }

            override fun onFailure(call: Call<BaseRsp<UserMoodaInfoRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun todayCard(req: TodayCardReq,callback: (BaseRsp<List<TodayCard>>) -> Unit) {
        moodaService.todayCard(req).enqueue(object : Callback<BaseRsp<List<TodayCard>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<TodayCard>>>,
                response: Response<BaseRsp<List<TodayCard>>>
            ) {
                // Only a null body is filtered out, so a body holding an empty list still reaches
                // the callback.
                response.body()?.let(callback)

            }

            override fun onFailure(call: Call<BaseRsp<List<TodayCard>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }


    /**
     * The blocking execute() runs on Dispatchers.IO, which keeps the caller's thread free. An
     * IOException from execute() is not caught, so it leaves withContext and reaches the caller
     * rather than becoming a failed reply.
     */
    suspend fun autoBackUp(req: AutoBackUpReq): BaseRsp<Any> = withContext(Dispatchers.IO) {
        // The !! throws NullPointerException when the response has no body, for example on a 404,
        // so an HTTP error reaches the caller as an exception.
        moodaService.autoBackUp(req).execute().body()!!
    }

    /**
     * This follows the same pattern as the suspend autoBackUp: a transport error or a missing body
     * surfaces as an exception.
     */
    suspend fun getBannerList(): BaseRsp<List<BannerBean>> = withContext(Dispatchers.IO) {
        moodaService.getBannerList().execute().body()!!
    }

    suspend fun getMyRecommandWorks(): BaseRsp<List<RecommandWork>> = withContext(Dispatchers.IO) {
        moodaService.getMyRecommandWorks().execute().body()!!
    }

    /**
     * The call is dispatched the same way, so a caller that wants the failed-reply behaviour must
     * use the callback overload instead.
     */
    suspend fun getUserMoodaInfo(): BaseRsp<UserMoodaInfoRsp> = withContext(Dispatchers.IO) {
        moodaService.getUserMoodaInfo().execute().body()!!
    }

    /**
     * The req object is passed through to MoodaService.todayCard unchanged, and both error paths
     * match those of the other suspend methods.
     */
    suspend fun todayCard(req: TodayCardReq): BaseRsp<List<TodayCard>> = withContext(Dispatchers.IO){
        moodaService.todayCard(req).execute().body()!!
    }





}
