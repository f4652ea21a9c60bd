package com.melnerex.apiclient.apis.news.service

import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.melnerex.apiclient.apis.news.ApiConfig
import com.melnerex.apiclient.apis.news.models.BasePageRsp
import com.melnerex.apiclient.apis.news.models.BaseRsp
import com.melnerex.apiclient.apis.news.models.GetVideoArticleDetailsReqDTO
import com.melnerex.apiclient.apis.news.models.GetVideoArticleRecommendReqDTO
import com.melnerex.apiclient.apis.news.models.GetVideoArticleRowsReqDTO
import com.melnerex.apiclient.apis.news.models.VideoArticleCategoryDTO
import com.melnerex.apiclient.apis.news.models.VideoArticleCategoryReq
import com.melnerex.apiclient.apis.news.models.VideoArticleIncrementPlayReq
import com.melnerex.apiclient.apis.news.models.VideoArticleRowDTO
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.network.client.RetrofitProvider
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object VideoArticleApi {

    /**
     * The getter runs on every access, so each call looks up the client again and builds a new
     * service proxy. A null from instance throws here.
     */
    val videoArticleService: VideoArticleService
        get() = RetrofitProvider
            .instance!!
            .createRetrofit(ApiConfig.instance)
            .create(VideoArticleService::class.java)

    // === 回调方式 ===

    fun getCategories(
        req: VideoArticleCategoryReq,
        callback: (BaseRsp<List<VideoArticleCategoryDTO>>) -> Unit
    ) {
        // Each callback method below follows one rule: the callback runs when Retrofit returns a
        // non-null body, or with a failed reply on a failure. A non-2xx status or an empty body
        // gives null, so the callback is skipped.
        videoArticleService.getCategories(req).enqueue(object : Callback<BaseRsp<List<VideoArticleCategoryDTO>>> {
            override fun onResponse(call: Call<BaseRsp<List<VideoArticleCategoryDTO>>>, response: Response<BaseRsp<List<VideoArticleCategoryDTO>>>) {
                response.body()?.let { callback(it) }
            }
            // Network and conversion failures end here with a failed reply to the callback, so a
            // caller waiting on it gets a signal.
            override fun onFailure(call: Call<BaseRsp<List<VideoArticleCategoryDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getDetails(
        req: GetVideoArticleDetailsReqDTO,
        callback: (BaseRsp<VideoArticleRowDTO>) -> Unit
    ) {
        videoArticleService.getDetails(req).enqueue(object : Callback<BaseRsp<VideoArticleRowDTO>> {
            override fun onResponse(call: Call<BaseRsp<VideoArticleRowDTO>>, response: Response<BaseRsp<VideoArticleRowDTO>>) {
                response.body()?.let { callback(it) }
            }
            override fun onFailure(call: Call<BaseRsp<VideoArticleRowDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getRecommend(
        req: GetVideoArticleRecommendReqDTO,
        callback: (BaseRsp<List<VideoArticleRowDTO>>) -> Unit
    ) {
        videoArticleService.getRecommend(req).enqueue(object : Callback<BaseRsp<List<VideoArticleRowDTO>>> {
            override fun onResponse(call: Call<BaseRsp<List<VideoArticleRowDTO>>>, response: Response<BaseRsp<List<VideoArticleRowDTO>>>) {
                response.body()?.let { callback(it) }
            }
            override fun onFailure(call: Call<BaseRsp<List<VideoArticleRowDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getRows(
        req: GetVideoArticleRowsReqDTO,
        callback: (BasePageRsp<VideoArticleRowDTO>) -> Unit
    ) {
        videoArticleService.getRows(req).enqueue(object : Callback<BasePageRsp<VideoArticleRowDTO>> {
            override fun onResponse(call: Call<BasePageRsp<VideoArticleRowDTO>>, response: Response<BasePageRsp<VideoArticleRowDTO>>) {
                response.body()?.let { callback(it) }
            }
            override fun onFailure(call: Call<BasePageRsp<VideoArticleRowDTO>>, t: Throwable) {
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * The callback receives the raw BaseRsp<Any>, so the caller must read any result from it
     * without a typed payload.
     */
    fun incrementPlay(
        req: VideoArticleIncrementPlayReq,
        callback: (BaseRsp<Any>) -> Unit
    ) {
        videoArticleService.incrementPlay(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun refreshCacheData(
        callback: (BaseRsp<Any>) -> Unit
    ) {
        videoArticleService.refreshCacheData().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    // === suspend 方式 ===

    suspend fun getCategories(req: VideoArticleCategoryReq): BaseRsp<List<VideoArticleCategoryDTO>> =
        withContext(Dispatchers.IO) { videoArticleService.getCategories(req).execute().body()!! }

    /**
     * In this and every other suspend method, execute() blocks the calling thread, so the work
     * runs on Dispatchers.IO. body()!! throws NullPointerException on a non-2xx status or an empty
     * body. An IOException from execute() propagates to the caller instead of becoming a failed
     * reply as in the callback methods.
     */
    suspend fun getDetails(dto: GetVideoArticleDetailsReqDTO): BaseRsp<VideoArticleRowDTO> =
        withContext(Dispatchers.IO) { videoArticleService.getDetails(dto).execute().body()!! }

    suspend fun getRecommend(dto: GetVideoArticleRecommendReqDTO): BaseRsp<List<VideoArticleRowDTO>> =
        withContext(Dispatchers.IO) { videoArticleService.getRecommend(dto).execute().body()!! }

    suspend fun getRows(dto: GetVideoArticleRowsReqDTO): BasePageRsp<VideoArticleRowDTO> =
        withContext(Dispatchers.IO) { videoArticleService.getRows(dto).execute().body()!! }

    suspend fun incrementPlay(req: VideoArticleIncrementPlayReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) { videoArticleService.incrementPlay(req).execute().body()!! }

    suspend fun refreshCacheData(): BaseRsp<Any> =
        withContext(Dispatchers.IO) { videoArticleService.refreshCacheData().execute().body()!! }
}
