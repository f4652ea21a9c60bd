/*
 * Wraps the answer-game endpoints of the AnswerService Retrofit interface in two call styles per
 * endpoint: a callback form that enqueues the request, and a suspend form that runs it
 * synchronously on the IO dispatcher. Every method first gets a service from getAnswerService, so
 * this object keeps no state between calls. Callback forms pass the parsed BaseRsp to the caller,
 * or a failedRsp built from the Throwable when the request fails. Suspend forms return the body
 * directly and let errors surface as exceptions instead of wrapping them.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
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
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each endpoint appears twice, once taking a callback and once as a suspend function with one
 * fewer parameter, so the form used is chosen by whether a callback argument is passed.
 */
object AnswerApi {
    /**
     * Builds a new service proxy on every call. The !! throws if RetrofitProvider.instance
     * returns null.
     */
    fun getAnswerService(): AnswerService {
        return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance)
            .create(AnswerService::class.java)
    }

    /**
     * The callback runs when the response has a body, and with a failed reply on a network failure.
     * On a non-2xx status it is never called, so callers cannot rely on it to end a loading state.
     */
    fun getAnswerPrize(req: GetAnswerPrizeReq, callback: (BaseRsp<GetAnswerPrizeRsp>) -> Unit) {
        getAnswerService().getAnswerPrize(req).enqueue(object: Callback<BaseRsp<GetAnswerPrizeRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetAnswerPrizeRsp>>,
                response: Response<BaseRsp<GetAnswerPrizeRsp>>
            ) {
                // The body is passed through without checking any success field inside BaseRsp, so
                // an error the server reports inside a 2xx body still reaches the callback
                // unchanged, and callers must inspect it themselves.
                response.body()?.also { body->
                    callback(body)
                }
            }

            // A failure reaches the callback as a failed reply. Every callback form below does the
            // same.
            override fun onFailure(call: Call<BaseRsp<GetAnswerPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * This follows the same delivery rule as getAnswerPrize. A response without a body, such as a
     * non-2xx status, is dropped without calling back, while a transport failure arrives as
     * failedRsp.
     */
    fun getMatchUserInfo(callback: (BaseRsp<MatchUserInfo>) -> Unit) {
        getAnswerService().getMatchUserInfo().enqueue(object: Callback<BaseRsp<MatchUserInfo>> {
            override fun onResponse(
                call: Call<BaseRsp<MatchUserInfo>>,
                response: Response<BaseRsp<MatchUserInfo>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<MatchUserInfo>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getPKLevelSettle(req: GetPKLevelSettleReq, callback: (BaseRsp<GetPKLevelSettleRsp>) -> Unit) {
        getAnswerService().getPKLevelSettle(req).enqueue(object : Callback<BaseRsp<GetPKLevelSettleRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<GetPKLevelSettleRsp>>,
                response: Response<BaseRsp<GetPKLevelSettleRsp>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<GetPKLevelSettleRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getPKSettle(req: GetPKSettleReq, callback: (BaseRsp<GetPKSettleRsp>) -> Unit) {
        getAnswerService().getPKSettle(req).enqueue(object: Callback<BaseRsp<GetPKSettleRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetPKSettleRsp>>,
                response: Response<BaseRsp<GetPKSettleRsp>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<GetPKSettleRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getRank(req: GetAnswerRankReq, callback: (BaseRsp<GetAnswerRankRsp>) -> Unit) {
        getAnswerService().getRank(req).enqueue(object:Callback<BaseRsp<GetAnswerRankRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetAnswerRankRsp>>,
                response: Response<BaseRsp<GetAnswerRankRsp>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<GetAnswerRankRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The data type is List<TaskEarnNotice>. Its contents come from parsing the reply and may be
     * empty, so callers should not assume a first element exists.
     */
    fun getTaskEarnNotice(callback: (BaseRsp<List<TaskEarnNotice>>) -> Unit) {
        getAnswerService().getTaskEarnNotice().enqueue(object:Callback<BaseRsp<List<TaskEarnNotice>>>{
            override fun onResponse(
                call: Call<BaseRsp<List<TaskEarnNotice>>>,
                response: Response<BaseRsp<List<TaskEarnNotice>>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<List<TaskEarnNotice>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getUserAnswerInfo(callback: (BaseRsp<UserAnswerInfoRsp>) -> Unit) {
        getAnswerService().getUserAnswerInfo().enqueue(object:Callback<BaseRsp<UserAnswerInfoRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<UserAnswerInfoRsp>>,
                response: Response<BaseRsp<UserAnswerInfoRsp>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<UserAnswerInfoRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * BaseRsp<Any> leaves the payload without a specific type, so callers can only use BaseRsp's
     * own fields or inspect the data generically.
     */
    fun reduceHP(callback: (BaseRsp<Any>) -> Unit) {
        getAnswerService().reduceHP().enqueue(object:Callback<BaseRsp<Any>>{
            override fun onResponse(
                call: Call<BaseRsp<Any>>,
                response: Response<BaseRsp<Any>>
            ) {
                response.body()?.also { body->
                    callback(body)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * execute() blocks the calling thread until the reply arrives, which is why it runs under
     * Dispatchers.IO. Unlike the callback form, a network error is thrown from execute() as an
     * IOException rather than turned into failedRsp. A missing body, for example on a non-2xx
     * status, makes !! throw NullPointerException, so callers need try/catch. The return type is
     * inferred as BaseRsp<GetAnswerPrizeRsp>.
     */
    suspend fun getAnswerPrize(req: GetAnswerPrizeReq) = withContext(Dispatchers.IO){
        getAnswerService().getAnswerPrize(req).execute().body()!!
    }

    /**
     * This throws in the same way as the suspend getAnswerPrize. The result type is inferred from
     * the Call's body as BaseRsp<MatchUserInfo>.
     */
    suspend fun getMatchUserInfo() = withContext(Dispatchers.IO){
        getAnswerService().getMatchUserInfo().execute().body()!!
    }
    suspend fun getPKLevelSettle(req: GetPKLevelSettleReq) = withContext(Dispatchers.IO){
        getAnswerService().getPKLevelSettle(req).execute().body()!!
    }

    suspend fun getPKSettle(req: GetPKSettleReq) = withContext(Dispatchers.IO){
        getAnswerService().getPKSettle(req).execute().body()!!
    }

    suspend fun getRank(req: GetAnswerRankReq) = withContext(Dispatchers.IO){
        getAnswerService().getRank(req).execute().body()!!
    }

    suspend fun getTaskEarnNotice() = withContext(Dispatchers.IO){
        getAnswerService().getTaskEarnNotice().execute().body()!!
    }

    suspend fun getUserAnswerInfo() = withContext(Dispatchers.IO){
        getAnswerService().getUserAnswerInfo().execute().body()!!
    }

    /**
     * Calling this again after an exception sends a new request, and the exception alone does not
     * show whether the earlier request had already taken effect on the server.
     */
    suspend fun reduceHP() = withContext(Dispatchers.IO){
        getAnswerService().reduceHP().execute().body()!!
    }

}
