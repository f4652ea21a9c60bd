/*
 * Declares the article endpoints for Retrofit. Each method returns an unsent Call that posts its
 * argument to a fixed path under /article, and a returned Call can run only once. Replies are
 * wrapped in this package's BaseRsp, which is a different type from the BaseRsp the Java services
 * use, so handlers typed for one do not take the other.
 */
package com.melnerex.apiclient.apis.adcamp.service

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

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/** The endpoints that ArticleApi calls; each posts its request, wrapped in the request envelope. */
interface ArticleService {

    @POST("/article/search_word_optimize")
    fun searchWordOptimize(@Body req: SearchWordOptimizeReq): Call<BaseRsp<SearchWordOptimizeRsp>>

    /**
     * The Kotlin compiler fills in default arguments before Retrofit is reached, so the proxy
     * always receives an explicit body. Java callers have to pass one.
     */
    @POST("/article/hot_word")
    fun getHotWord(@Body body: String = ""): Call<BaseRsp<List<String>>>

    /**
     * getSearchWordOptimizePrize and doubleReward reply with BaseRsp<Any>, whose payload has no
     * declared model.
     */
    @POST("/article/search_word_optimize_prize")
    fun getSearchWordOptimizePrize(@Body req: GetSearchWordOptimizePrizeReq): Call<BaseRsp<Any>>

    @POST("/article/double_reward")
    fun doubleReward(@Body req: DoubleRewardReq): Call<BaseRsp<Any>>

    @POST("/article/mor_profit_task_list")
    fun getMorProfitTaskList(@Body body: String = ""): Call<BaseRsp<List<MorProfitTaskListClassifyDTO>>>

    @POST("/article/mor_profit_strategy")
    fun getMorProfitStrategy(@Body body: String = ""): Call<BaseRsp<GetMorProfitStrategyRsp>>

    /**
     * applyTheTask and completeTheTask post the same DoTheTaskReq, so the request built for one
     * can be reused for the other, though their reply types differ.
     */
    @POST("/article/apply_the_task")
    fun applyTheTask(@Body req: DoTheTaskReq): Call<BaseRsp<ApplyTheTaskRsp>>

    @POST("/article/complete_the_task")
    fun completeTheTask(@Body req: DoTheTaskReq): Call<BaseRsp<CompleteTheTaskRsp>>

    @POST("/article/receive_browser_reward")
    fun receiveBrowserReward(@Body req: ReceiveBrowserRewardRep): Call<BaseRsp<ReceiveBrowserRewardRsp>>

    @POST("/article/report_article_browsing_history")
    fun reportArticleBrowsingHistory(@Body req: ReportBrowsingHistoryReq): Call<BaseRsp<ReportBrowsingHistoryRsp>>
}
