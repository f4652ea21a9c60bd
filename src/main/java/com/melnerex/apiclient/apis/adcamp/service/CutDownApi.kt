/*
 * Wraps four remote calls of CutDownService, each offered in two forms: a callback form that
 * queues the request asynchronously and hands the parsed body to a lambda, and a suspend form that
 * runs the blocking request on the IO dispatcher and returns the body. Every call first gets a new
 * service proxy from getCutDownService, so the only state shared between calls is whatever
 * RetrofitProvider holds. In the callback form, a failed request produces a substitute reply, but
 * a response with no body reaches no callback. In the suspend form, errors from the request and a
 * missing body are thrown to the caller.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CommodityCategoryDTO
import com.melnerex.apiclient.apis.adcamp.models.CommodityRowDTO
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityDetailReq
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityDetailRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommodityListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMarqueeListRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Stateless holder; each method is independent and may be called in any order.
 */
object CutDownApi {

    fun getCutDownService():CutDownService{
        // Builds a new service proxy on every call. instance!! throws if RetrofitProvider has
        // not been initialised.
        val api: CutDownService =
            RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(
                CutDownService::class.java)
        return api
    }


    /**
     * 获取种类列表
     */
    fun getCommodityTypeList(callback: (BaseRsp<List<CommodityCategoryDTO>>) -> Unit) {
        getCutDownService().getCommodityTypeList().enqueue(object :Callback<BaseRsp<List<CommodityCategoryDTO>>>{
            override fun onResponse(
                call: Call<BaseRsp<List<CommodityCategoryDTO>>>,
                response: Response<BaseRsp<List<CommodityCategoryDTO>>>
            ) {
                val res = response.body()
                // Retrofit gives a null body for an unsuccessful HTTP status, so in that case the
                // callback is never invoked and the caller receives no reply at all.
                res?.let { callback(it) }
            }

            // On network or conversion failure the callback gets a failed reply as its completion
            // signal.
            override fun onFailure(call: Call<BaseRsp<List<CommodityCategoryDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * 获取商品列表
     */
    fun getCommodityList(req: GetCommodityListReq, callback: (BasePageRsp<CommodityRowDTO>) -> Unit) {
        getCutDownService().getCommodityList(req).enqueue(object :Callback<BasePageRsp<CommodityRowDTO>>{
            override fun onResponse(
                call: Call<BasePageRsp<CommodityRowDTO>>,
                response: Response<BasePageRsp<CommodityRowDTO>>
            ) {
                val res = response.body()
                // As with the type list, a null body ends here without calling back.
                res?.let { callback(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<CommodityRowDTO>>, t: Throwable) {
                // Unlike the other three methods, this passes a locally built BasePageRsp instead
                // of failedRsp, so the throwable is not handed to the caller.
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * 获取商品详情
     */
    fun getCommodityDetail(req: GetCommodityDetailReq, callback: (BaseRsp<GetCommodityDetailRsp>) -> Unit) {
        getCutDownService().getCommodityDetail(req).enqueue(object :Callback<BaseRsp<GetCommodityDetailRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetCommodityDetailRsp>>,
                response: Response<BaseRsp<GetCommodityDetailRsp>>
            ) {
                val res = response.body()
                // A null body skips the callback.
                res?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetCommodityDetailRsp>>, t: Throwable) {
                // The throwable is wrapped by failedRsp, so the caller gets a reply object instead
                // of an exception.
                callback(failedRsp(t))
            }
        })
    }

    /**
     * 获取跑马灯
     */
    fun getMarqueeList(callback: (BaseRsp<GetMarqueeListRsp>) -> Unit) {
        getCutDownService().getMarqueeList().enqueue(object:Callback<BaseRsp<GetMarqueeListRsp>>{
            override fun onResponse(
                call: Call<BaseRsp<GetMarqueeListRsp>>,
                response: Response<BaseRsp<GetMarqueeListRsp>>
            ) {
                val res = response.body()
                // A null body skips the callback.
                res?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetMarqueeListRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * 下面是协程方式
     */
    /**
     * 获取种类列表
     */
    suspend fun getCommodityTypeList(): BaseRsp<List<CommodityCategoryDTO>> = withContext(Dispatchers.IO) {
        // execute blocks until the reply arrives, hence the switch to Dispatchers.IO. An
        // IOException from execute propagates, and a null body (for example, an error status)
        // throws NullPointerException instead of returning a failed reply.
        getCutDownService().getCommodityTypeList().execute().body()!!
    }

    /**
     * 获取商品列表
     */
    suspend fun getCommodityList(req: GetCommodityListReq): BasePageRsp<CommodityRowDTO> = withContext(Dispatchers.IO) {
        // Same blocking pattern; failure surfaces as an exception, never as the BasePageRsp
        // fallback used by the callback form.
        getCutDownService().getCommodityList(req).execute().body()!!
    }

    /**
     * 获取商品详情
     */
    suspend fun getCommodityDetail(req: GetCommodityDetailReq): BaseRsp<GetCommodityDetailRsp> = withContext(Dispatchers.IO) {
        // Any exception propagates to the calling coroutine.
        getCutDownService().getCommodityDetail(req).execute().body()!!
    }

    /**
     * 获取跑马灯
     */
    suspend fun getMarqueeList(): BaseRsp<GetMarqueeListRsp> = withContext(Dispatchers.IO) {
        // A null body throws here, whereas the callback form would stay silent.
        getCutDownService().getMarqueeList().execute().body()!!
    }
}
