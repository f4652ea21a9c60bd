/*
 * Sends knowledge-quiz requests (submitting answers, reading answer logs, listing and searching
 * categories, fetching questions) through a Retrofit service interface, in two forms: callback
 * methods that enqueue the call, and suspend overloads that run it synchronously. Every method
 * first asks getAnswerArticleService for a fresh proxy, so no service instance is shared between
 * calls. The callback methods pass on only non-null bodies and turn transport failures into
 * fallback replies. The suspend versions let exceptions and null bodies escape to the caller.
 */
package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.melnerex.apiclient.apis.news.ApiConfig
import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.AnswerArticleCategoryRsp
import com.melnerex.apiclient.apis.news.models.AnswerArticleQuestionDTO
import com.melnerex.apiclient.apis.news.models.AnswerArticleQuestionReq
import com.melnerex.apiclient.apis.news.models.AnswerArticleSearchCategoryReq
import com.melnerex.apiclient.apis.news.models.AnswerLog
import com.melnerex.apiclient.apis.news.models.AnswerQuesionLogReq
import com.melnerex.apiclient.apis.news.models.AnswerQuestionsReq
import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp

import app.network.client.RetrofitProvider

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 知识问答类
 */
object AnswerArticleApi {
    /**
     * 获取知识问答对应service
     */
    fun getAnswerArticleService(): AnswerArticleService {
        // Builds a new service proxy on every call. The !! throws a NullPointerException if
        // instance returns null.
        return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(AnswerArticleService::class.java)
    }

    /**
     * 提交做题
     * req 做题信息
     */
    fun answerQuestions(req: AnswerQuestionsReq, callback: (BaseRsp<Any>) -> Unit) {
        // enqueue returns at once, and Retrofit later calls exactly one of the two methods below
        // for this request.
        getAnswerArticleService().answerQuestions(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                // Retrofit gives a null body for a non-2xx status or an empty body, and then the
                // callback is never invoked, so a caller waiting on it gets no signal for an HTTP
                // error.
                response.body()?.let { callback.invoke(it) }
            }

            // Network and conversion failures arrive here instead of in onResponse, and the
            // callback gets a failed reply for them.
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * 获取做题记录
     */
    fun getAnswerQuesionLog(req: AnswerQuesionLogReq, callback: (BasePageRsp<AnswerLog>) -> Unit) {
        // Same enqueue pattern as answerQuestions; only the failure fallback differs.
        getAnswerArticleService().getAnswerQuesionLog(req).enqueue(object : Callback<BasePageRsp<AnswerLog>> {
            override fun onResponse(call: Call<BasePageRsp<AnswerLog>>, response: Response<BasePageRsp<AnswerLog>>) {
                response.body()?.let { callback.invoke(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<AnswerLog>>, t: Throwable) {
                // Paged endpoints fall back to a BasePageRsp built from 0 and false instead of
                // failedRsp, so the Throwable t is not passed on and the caller cannot tell why
                // the request failed.
                callback(BasePageRsp(0, false))
            }

        })
    }

    /**
     * 获取当前分类主题下的所有小类
     */
    fun getCategories(req: AnswerArticleCategoryReq, callback: (BaseRsp<AnswerArticleCategoryRsp>) -> Unit) {
        getAnswerArticleService().getCategories(req).enqueue(object : Callback<BaseRsp<AnswerArticleCategoryRsp>> {
            override fun onResponse(call: Call<BaseRsp<AnswerArticleCategoryRsp>>, response: Response<BaseRsp<AnswerArticleCategoryRsp>>) {
                response.body()?.let { callback.invoke(it) }
            }

            // The non-paged endpoints (answerQuestions, getCategories, getQuestion) all report
            // failures through failedRsp(t).
            override fun onFailure(call: Call<BaseRsp<AnswerArticleCategoryRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * 获取所有题目
     */

    fun getQuestion(req: AnswerArticleQuestionReq, callback: (BaseRsp<List<AnswerArticleQuestionDTO>>) -> Unit) {
        getAnswerArticleService().getQuestion(req).enqueue(object : Callback<BaseRsp<List<AnswerArticleQuestionDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<AnswerArticleQuestionDTO>>>,
                response: Response<BaseRsp<List<AnswerArticleQuestionDTO>>>
            ) {
                response.body()?.let { callback.invoke(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<AnswerArticleQuestionDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * 搜索分类（分页）
     */
    fun searchCategories(req: AnswerArticleSearchCategoryReq, callback: (BasePageRsp<AnswerArticleCategoryDTO>) -> Unit) {
        getAnswerArticleService().searchCategories(req).enqueue(object : Callback<BasePageRsp<AnswerArticleCategoryDTO>> {
            override fun onResponse(
                call: Call<BasePageRsp<AnswerArticleCategoryDTO>>,
                response: Response<BasePageRsp<AnswerArticleCategoryDTO>>
            ) {
                response.body()?.let { callback.invoke(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<AnswerArticleCategoryDTO>>, t: Throwable) {
                // As in getAnswerQuesionLog, the failure reply carries nothing from t.
                callback(BasePageRsp(0, false))
            }

        })
    }

    /**
     * This overload of the callback answerQuestions uses withContext(Dispatchers.IO) to move the
     * blocking execute() off the calling thread, and the caller suspends until it returns.
     */
    suspend fun answerQuestions(req: AnswerQuestionsReq):BaseRsp<Any> = withContext(Dispatchers.IO){
        // execute() throws IOException on a network failure, and !! throws NullPointerException
        // when the body is null, for example on a non-2xx status; both propagate out of the
        // suspend function.
        getAnswerArticleService().answerQuestions(req).execute().body()!!
    }

    suspend fun getAnswerQuesionLog(req: AnswerQuesionLogReq):BasePageRsp<AnswerLog> = withContext(Dispatchers.IO){
        // Unlike the callback version, a failure here is not replaced with BasePageRsp(0, false);
        // it reaches the caller as an exception.
        getAnswerArticleService().getAnswerQuesionLog(req).execute().body()!!
    }

    suspend fun getCategories(req: AnswerArticleCategoryReq):BaseRsp<AnswerArticleCategoryRsp> = withContext(Dispatchers.IO){
        getAnswerArticleService().getCategories(req).execute().body()!!
    }

    suspend fun getQuestion(req: AnswerArticleQuestionReq):BaseRsp<List<AnswerArticleQuestionDTO>> = withContext(Dispatchers.IO){
        getAnswerArticleService().getQuestion(req).execute().body()!!
    }

    suspend fun searchCategories(req: AnswerArticleSearchCategoryReq):BasePageRsp<AnswerArticleCategoryDTO> = withContext(Dispatchers.IO){
        // Every suspend overload follows the same shape, so a caller must catch exceptions around
        // each of them rather than inspect a failure reply.
        getAnswerArticleService().searchCategories(req).execute().body()!!
    }
}
