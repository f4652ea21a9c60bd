/*
 * Wraps each endpoint of the Retrofit interface ArticleService in two calling styles that share
 * one path: getArticleService builds the service from RetrofitProvider and ApiConfig, and every
 * method then issues a single request through it. The callback methods queue the call with enqueue
 * and hand the caller either the converted body or a BaseRsp built by failedRsp from the error.
 * The suspend methods run the blocking execute on Dispatchers.IO and return the body directly.
 * Both styles depend on RetrofitProvider.instance being set before the first call, and no state is
 * kept between requests.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.ApplyTheTaskRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CompleteTheTaskRsp
import com.melnerex.apiclient.apis.adcamp.models.DoTheTaskReq
import com.melnerex.apiclient.apis.adcamp.models.DoubleRewardReq
import com.melnerex.apiclient.apis.adcamp.models.GetMorProfitStrategyRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSearchWordOptimizePrizeReq
import com.melnerex.apiclient.apis.adcamp.models.MorProfitTaskListClassifyDTO
import com.melnerex.apiclient.apis.adcamp.models.ReceiveBrowserRewardRep
import com.melnerex.apiclient.apis.adcamp.models.ReceiveBrowserRewardRsp
import com.melnerex.apiclient.apis.adcamp.models.ReportBrowsingHistoryReq
import com.melnerex.apiclient.apis.adcamp.models.ReportBrowsingHistoryRsp
import com.melnerex.apiclient.apis.adcamp.models.SearchWordOptimizeReq
import com.melnerex.apiclient.apis.adcamp.models.SearchWordOptimizeRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * A stateless singleton, so callers may use its methods from any thread, and a callback method and
 * a suspend method with the same name hit the same endpoint.
 */
object ArticleApi {

    /**
     * Runs on every request, so a change to ApiConfig.instance or to the provider is picked up by
     * the next call without any reset.
     */
    fun getArticleService(): ArticleService {
        // Throws NullPointerException if RetrofitProvider has no client yet, so it must be
        // set up before any request in this object runs.
        val client = RetrofitProvider.instance!!
        // Calls createRetrofit and create again each time; no service instance is held in a field
        // of this object.
        return client.createRetrofit(ApiConfig.instance).create(ArticleService::class.java)
    }


    /**
     * The callback runs when Retrofit yields a non-null body, which means a 2xx response whose body
     * was converted, and with a failed reply on a failure.
     */
    fun searchWordOptimize(req:SearchWordOptimizeReq  , callback: (BaseRsp<SearchWordOptimizeRsp>)->Unit) {
        getArticleService().searchWordOptimize(req).enqueue(object:Callback<BaseRsp<SearchWordOptimizeRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<SearchWordOptimizeRsp>>,
                response: Response<BaseRsp<SearchWordOptimizeRsp>>
            ) {

                // The let block is skipped when body() is null, so the caller's callback then
                // receives nothing for that request.
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            // Reached for transport errors such as a timeout or an unreachable host, and also when
            // Retrofit fails to convert the body, so the caller sees a BaseRsp in these cases too.
            override fun onFailure(call: Call<BaseRsp<SearchWordOptimizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }
    /**
     * Sends no request body; a successful reply yields a list of strings wrapped in BaseRsp.
     */
    fun getHotWord( callback: (BaseRsp<List<String>>)->Unit) {
        getArticleService().getHotWord().enqueue(object:Callback<BaseRsp<List<String>>>{
            override fun onResponse(
                call: Call<BaseRsp<List<String>>>,
                response: Response<BaseRsp<List<String>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<List<String>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })

    }
    /**
     * The reply payload is typed as Any, so callers get whatever the converter produced and must
     * check its type themselves.
     */
    fun getSearchWordOptimizePrize(req:GetSearchWordOptimizePrizeReq  , callback: (BaseRsp<Any>)->Unit) {
        getArticleService().getSearchWordOptimizePrize(req).enqueue(object:Callback<BaseRsp<Any>>{
            override fun onResponse(
                call: Call<BaseRsp<Any>>,
                response: Response<BaseRsp<Any>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Uses the same enqueue pattern and the same Any payload typing as getSearchWordOptimizePrize.
     */
    fun doubleReward(req:DoubleRewardReq  , callback: (BaseRsp<Any>)->Unit) {
        getArticleService().doubleReward(req).enqueue(object:Callback<BaseRsp<Any>>{
            override fun onResponse(
                call: Call<BaseRsp<Any>>,
                response: Response<BaseRsp<Any>>
            ) {

                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }


    /**
     * Takes no request, and the payload is a list of MorProfitTaskListClassifyDTO, which is empty
     * or filled as the server sends it.
     */
    fun getMorProfitTaskList( callback: (BaseRsp<List<MorProfitTaskListClassifyDTO>>)->Unit) {
        getArticleService().getMorProfitTaskList().enqueue(object:Callback<BaseRsp<List<MorProfitTaskListClassifyDTO>>>{
            override fun onResponse(
                call: Call<BaseRsp<List<MorProfitTaskListClassifyDTO>>>,
                response: Response<BaseRsp<List<MorProfitTaskListClassifyDTO>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<List<MorProfitTaskListClassifyDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Follows the same enqueue, body and failedRsp pattern as the other callback methods, with a
     * GetMorProfitStrategyRsp payload.
     */
    fun getMorProfitStrategy( callback: (BaseRsp<GetMorProfitStrategyRsp>)->Unit) {
        getArticleService().getMorProfitStrategy().enqueue(object:Callback<BaseRsp<GetMorProfitStrategyRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetMorProfitStrategyRsp>>,
                response: Response<BaseRsp<GetMorProfitStrategyRsp>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<GetMorProfitStrategyRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }



    /**
     * Takes the same DoTheTaskReq type as completeTheTask, so one request object can be passed to
     * both endpoints in turn.
     */
    fun applyTheTask(req:DoTheTaskReq   , callback: (BaseRsp<ApplyTheTaskRsp>)->Unit) {
        getArticleService().applyTheTask(req).enqueue(object: Callback<BaseRsp<ApplyTheTaskRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<ApplyTheTaskRsp>>,
                response: Response<BaseRsp<ApplyTheTaskRsp>>
            ) {
                response.body()?.let {

                    callback(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<ApplyTheTaskRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }



    /**
     * Differs from applyTheTask only in the service method called and in the CompleteTheTaskRsp
     * payload type.
     */
    fun completeTheTask(req:DoTheTaskReq   , callback: (BaseRsp<CompleteTheTaskRsp>)->Unit) {
        getArticleService().completeTheTask(req  ).enqueue(object:Callback<BaseRsp<CompleteTheTaskRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<CompleteTheTaskRsp>>,
                response: Response<BaseRsp<CompleteTheTaskRsp>>
            ) {
                response.body()?.let {
                    callback(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<CompleteTheTaskRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * The request type ReceiveBrowserRewardRep is used as it stands and passed straight to the
     * service method.
     */
    fun receiveBrowserReward(req: ReceiveBrowserRewardRep  , callback: (BaseRsp<ReceiveBrowserRewardRsp>)->Unit) {
        getArticleService().receiveBrowserReward(req).enqueue(object:Callback<BaseRsp<ReceiveBrowserRewardRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<ReceiveBrowserRewardRsp>>,
                response: Response<BaseRsp<ReceiveBrowserRewardRsp>>
            ) {
                response.body()?.let {

                    callback(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<ReceiveBrowserRewardRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    //浏览器上报
    fun reportArticleBrowsingHistory(req: ReportBrowsingHistoryReq  , callback: (BaseRsp<ReportBrowsingHistoryRsp>)->Unit) {
        // Like the other callback methods, it can invoke the callback at most once per call, from
        // either onResponse or onFailure.
        getArticleService().reportArticleBrowsingHistory(req).enqueue(object:Callback<BaseRsp<ReportBrowsingHistoryRsp>> {
            override fun onResponse(
                call: Call<BaseRsp<ReportBrowsingHistoryRsp>>,
                response: Response<BaseRsp<ReportBrowsingHistoryRsp>>
            ) {
                response.body()?.let {
                    callback(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<ReportBrowsingHistoryRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * withContext moves the blocking execute off the caller's dispatcher and resumes the caller
     * with the result, so this is safe to call from a main-thread coroutine scope.
     */
    suspend fun searchWordOptimize( req: SearchWordOptimizeReq)=  withContext(Dispatchers.IO){
        // The result type is the non-null BaseRsp. On a 404, body() is null and the !! throws
        // NullPointerException to the caller, while a network error is thrown by execute as an
        // IOException. Neither error is turned into failedRsp here.
        getArticleService().searchWordOptimize(req).execute().body()!!
    }

    /**
     * Returns BaseRsp<List<String>>, and error handling is the same as in the suspend
     * searchWordOptimize.
     */
    suspend fun getHotWord()=  withContext(Dispatchers.IO){
        getArticleService().getHotWord().execute().body()!!
    }
    suspend fun getSearchWordOptimizePrize( req: GetSearchWordOptimizePrizeReq)=  withContext(Dispatchers.IO){
        getArticleService().getSearchWordOptimizePrize(req).execute().body()!!
    }
    suspend fun doubleReward(req: DoubleRewardReq)=  withContext(Dispatchers.IO){
        getArticleService().doubleReward(req).execute().body()!!
    }
    /**
     * Takes no arguments, and the empty parentheses keep it distinct from the callback overload
     * only by its parameter count.
     */
    suspend fun getMorProfitTaskList( )=  withContext(Dispatchers.IO){
        getArticleService().getMorProfitTaskList().execute().body()!!
    }
    suspend fun getMorProfitStrategy( )=  withContext(Dispatchers.IO){
        getArticleService().getMorProfitStrategy().execute().body()!!
    }


    /**
     * The caller's coroutine is suspended for the full round trip, so running applyTheTask and
     * then completeTheTask in sequence keeps their requests in order.
     */
    suspend fun applyTheTask( req: DoTheTaskReq)=  withContext(Dispatchers.IO){
        getArticleService().applyTheTask(req).execute().body()!!
    }


    suspend fun completeTheTask( req: DoTheTaskReq)=  withContext(Dispatchers.IO){
        getArticleService().completeTheTask(req).execute().body()!!
    }


    /**
     * The parameter is named rep here, not req, but it is passed on unchanged like the others.
     */
    suspend fun receiveBrowserReward( rep: ReceiveBrowserRewardRep)=  withContext(Dispatchers.IO){
        getArticleService().receiveBrowserReward(rep).execute().body()!!
    }

    /**
     * The last suspend method. Any exception it throws reaches the calling coroutine, so callers
     * need their own try or catch to get the failedRsp-style handling of the callback version.
     */
    suspend fun reportArticleBrowsingHistory( req: ReportBrowsingHistoryReq)=  withContext(Dispatchers.IO){
        getArticleService().reportArticleBrowsingHistory(req).execute().body()!!
    }


}
