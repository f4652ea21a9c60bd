/*
 * Wraps the news article endpoints of a Retrofit service in two call styles with matching names.
 * The callback versions start an asynchronous request with enqueue and hand the parsed reply to a
 * caller-supplied function. The suspend versions run a blocking execute() on Dispatchers.IO and
 * return the reply directly. Both reach the network through newsArticleService, which builds a
 * fresh service proxy from RetrofitProvider and ApiConfig on each access. On failure, the callback
 * style hands back a substitute reply, while the suspend style lets the exception reach the
 * caller.
 */
package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.melnerex.apiclient.apis.news.ApiConfig
import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp
import com.melnerex.apiclient.apis.news.models.GetNewArticleDetailsReqDTO
import com.melnerex.apiclient.apis.news.models.GetNewArticleRowsReqDTO
import com.melnerex.apiclient.apis.news.models.GetNewsArticleRecommendReqDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.NewsArticleDetailsDTO
import com.melnerex.apiclient.apis.news.models.NewsArticleIncrementReadReq
import com.melnerex.apiclient.apis.news.models.NewsArticleRowDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import app.network.client.RetrofitProvider

/**
 * Holds no state of its own; every function fetches the service through the getter, so calls may
 * run from any thread without shared fields.
 */
object NewsArticleApi {

    /**
     * This is a computed getter, not a stored value. Every access calls instance and create()
     * again, so each request gets a newly created service proxy. instance!! throws
     * NullPointerException if it returns null.
     */
    val newsArticleService: NewsArticleService
        get() {
            return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance)
                .create(NewsArticleService::class.java)
        }

    /**************************** enqueue **************************/
    fun getCategories(req: NewsArticleCategoryReq, callback: (BaseRsp<List<NewsArticleCategoryDTO>>) -> Unit) {
        // Overloads the suspend getCategories further down; Kotlin picks this one when a callback
        // argument is passed.
        newsArticleService.getCategories(req).enqueue(object: Callback<BaseRsp<List<NewsArticleCategoryDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<NewsArticleCategoryDTO>>?>,
                response: Response<BaseRsp<List<NewsArticleCategoryDTO>>?>
            ) {
                // Retrofit fills body() only for a successful HTTP status with a convertible
                // payload; for other statuses it is null.
                val rsp = response.body()
                // With a null body the let block is skipped, so callback is not invoked at all for
                // that request.
                rsp?.let {
                    callback(it)
                }
            }
            // Network and conversion errors end here. callback gets a failed reply, so a caller
            // waiting on it gets a signal.
            override fun onFailure(call: Call<BaseRsp<List<NewsArticleCategoryDTO>>?>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Follows the getCategories pattern: callback gets the body when it is non-null, or
     * failedRsp(t) when the request fails in transport or conversion.
     */
    fun getDetails(req: GetNewArticleDetailsReqDTO, callback: (BaseRsp<NewsArticleDetailsDTO>) -> Unit) {
        newsArticleService.getDetails(req).enqueue(object: Callback<BaseRsp<NewsArticleDetailsDTO>> {
            override fun onResponse(
                call: Call<BaseRsp<NewsArticleDetailsDTO>?>,
                response: Response<BaseRsp<NewsArticleDetailsDTO>?>
            ) {
                val rsp = response.body()
                rsp?.let {
                    callback(it)
                }
            }
            override fun onFailure(call: Call<BaseRsp<NewsArticleDetailsDTO>?>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Returns a plain list of rows in BaseRsp rather than the paged BasePageRsp that getRows uses.
     */
    fun getRecommend(req: GetNewsArticleRecommendReqDTO, callback: (BaseRsp<List<NewsArticleRowDTO>>) -> Unit) {
        newsArticleService.getRecommend(req).enqueue(object: Callback<BaseRsp<List<NewsArticleRowDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<NewsArticleRowDTO>>?>,
                response: Response<BaseRsp<List<NewsArticleRowDTO>>?>
            ) {
                val rsp = response.body()
                rsp?.let {
                    callback(it)
                }
            }
            override fun onFailure(call: Call<BaseRsp<List<NewsArticleRowDTO>>?>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Same enqueue pattern, but the reply type is BasePageRsp, so failure handling builds that
     * type directly instead of using failedRsp.
     */
    fun getRows(req: GetNewArticleRowsReqDTO, callback: (BasePageRsp<NewsArticleRowDTO>) -> Unit) {
        newsArticleService.getRows(req).enqueue(object: Callback<BasePageRsp<NewsArticleRowDTO>> {
            override fun onResponse(
                call: Call<BasePageRsp<NewsArticleRowDTO>?>,
                response: Response<BasePageRsp<NewsArticleRowDTO>?>
            ) {
                val rsp = response.body()
                rsp?.let {
                    callback(it)
                }
            }
            override fun onFailure(call: Call<BasePageRsp<NewsArticleRowDTO>?>, t: Throwable) {
                // The throwable is not passed on here; the callback receives BasePageRsp(0, false)
                // built on the spot, so the cause of the error is not visible from this reply.
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * The payload type is Any, so callers get whatever the converter produced and must not rely on
     * a specific shape.
     */
    fun incrementRead(req: NewsArticleIncrementReadReq, callback: (BaseRsp<Any>) -> Unit) {
        newsArticleService.incrementRead(req).enqueue(object: Callback<BaseRsp<Any>> {
            override fun onResponse(
                call: Call<BaseRsp<Any>?>,
                response: Response<BaseRsp<Any>?>
            ) {
                val rsp = response.body()
                rsp?.let {
                    callback(it)
                }
            }
            override fun onFailure(call: Call<BaseRsp<Any>?>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request body; the service call carries no arguments.
     */
    fun refreshCacheData(callback: (BaseRsp<Any>) -> Unit) {
        newsArticleService.refreshCacheData().enqueue(object: Callback<BaseRsp<Any>> {
            override fun onResponse(
                call: Call<BaseRsp<Any>?>,
                response: Response<BaseRsp<Any>?>
            ) {
                val rsp = response.body()
                rsp?.let {
                    callback(it)
                }
            }
            override fun onFailure(call: Call<BaseRsp<Any>?>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**************************** execute **************************/
    suspend fun getCategories(req:NewsArticleCategoryReq): BaseRsp<List<NewsArticleCategoryDTO>> {
        // withContext moves the blocking execute() onto the IO dispatcher, so the caller's thread
        // is not blocked, and the function resumes on the caller's context with the result.
        return withContext(Dispatchers.IO) {
            // execute() throws IOException on a network failure, and !! throws
            // NullPointerException when body() is null, so both reach the caller as exceptions
            // instead of as a failed reply.
            newsArticleService.getCategories(req).execute().body()!!
        }
    }

    suspend fun getDetails(dto: GetNewArticleDetailsReqDTO): BaseRsp<NewsArticleDetailsDTO> {
        return withContext(Dispatchers.IO) {
            newsArticleService.getDetails(dto).execute().body()!!
        }
    }

    suspend fun getRecommend(dto: GetNewsArticleRecommendReqDTO): BaseRsp<List<NewsArticleRowDTO>> {
        return withContext(Dispatchers.IO) {
            newsArticleService.getRecommend(dto).execute().body()!!
        }
    }

    suspend fun getRows(dto: GetNewArticleRowsReqDTO): BasePageRsp<NewsArticleRowDTO> {
        return withContext(Dispatchers.IO) {
            // Unlike the callback getRows, a failure here surfaces as an exception rather than as
            // BasePageRsp(0, false).
            newsArticleService.getRows(dto).execute().body()!!
        }
    }

    suspend fun  incrementRead(req: NewsArticleIncrementReadReq): BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            newsArticleService.incrementRead(req).execute().body()!!
        }
    }

    suspend fun refreshCacheData(): BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            // Same error behaviour as the other suspend functions: network errors and a null body
            // both throw.
            newsArticleService.refreshCacheData().execute().body()!!
        }
    }
}
