/*
 * Wraps the banner and carousel endpoints of BannerService in two calling styles: callback methods
 * that enqueue the request and hand the parsed BaseRsp to a lambda, and suspend methods that run
 * the same request blocking on the IO dispatcher and return the body directly. Each method builds
 * a new service through getBannerService, so no state is shared between calls. In the callback
 * style a transport failure becomes failedRsp(t), while in the suspend style every failure
 * surfaces as an exception the caller must catch.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BannerDTO
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.CarouselRsp
import com.melnerex.apiclient.apis.adcamp.models.PostClickCountReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object BannerApi {
    /**
     * Retrofit calls either onResponse or onFailure once per enqueued call, so the lambda runs at
     * most once and sometimes never.
     */
    fun getBanner(callback: (BaseRsp<MutableList<BannerDTO>>) -> Unit) {
        getBannerService().getBanner().enqueue(object : Callback<BaseRsp<MutableList<BannerDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<MutableList<BannerDTO>>>,
                response: Response<BaseRsp<MutableList<BannerDTO>>>
            ) {
                // body() is null for any unsuccessful status and for 204 or 205 replies, so in
                // those cases the let block is skipped and the caller hears nothing.
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            // On a transport failure the callback gets a failed reply. A non-2xx status still gives
            // none, so callers must not block waiting for it.
            override fun onFailure(call: Call<BaseRsp<MutableList<BannerDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Evaluated again on every request. It throws NullPointerException if
     * RetrofitProvider.instance returns null.
     */
    fun getBannerService() = RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance)
        .create(BannerService::class.java)

    /**
     * Follows the same enqueue pattern as getBanner, but the reply items are parsed as CarouselRsp
     * rather than BannerDTO.
     */
    fun getCarouselList(callback: (BaseRsp<MutableList<CarouselRsp>>) -> Unit) {
        getBannerService().getCarouselList().enqueue(object : Callback<BaseRsp<MutableList<CarouselRsp>>> {
            override fun onResponse(
                call: Call<BaseRsp<MutableList<CarouselRsp>>>,
                response: Response<BaseRsp<MutableList<CarouselRsp>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<MutableList<CarouselRsp>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Same flow as getCarouselList against a different service call, with the same silent drop
     * when the body is null.
     */
    fun getCashCarouselList(callback: (BaseRsp<MutableList<CarouselRsp>>) -> Unit) {
        getBannerService().getCashCarouselList().enqueue(object : Callback<BaseRsp<MutableList<CarouselRsp>>> {
            override fun onResponse(
                call: Call<BaseRsp<MutableList<CarouselRsp>>>,
                response: Response<BaseRsp<MutableList<CarouselRsp>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<MutableList<CarouselRsp>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Same flow as getCarouselList; a missing body again leaves the callback uncalled.
     */
    fun getSignInCarouselList(callback: (BaseRsp<MutableList<CarouselRsp>>) -> Unit) {
        getBannerService().getSignInCarouselList().enqueue(object : Callback<BaseRsp<MutableList<CarouselRsp>>> {
            override fun onResponse(
                call: Call<BaseRsp<MutableList<CarouselRsp>>>,
                response: Response<BaseRsp<MutableList<CarouselRsp>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<MutableList<CarouselRsp>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Same flow and BannerDTO payload type as getBanner, but it calls getUserCenterBanner on the
     * service.
     */
    fun getUserCenterBanner(callback: (BaseRsp<MutableList<BannerDTO>>) -> Unit) {
        getBannerService().getUserCenterBanner().enqueue(object : Callback<BaseRsp<MutableList<BannerDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<MutableList<BannerDTO>>>,
                response: Response<BaseRsp<MutableList<BannerDTO>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<MutableList<BannerDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }

        })
    }

    /**
     * Sends req through the service's postClickCount; the reply payload is typed Any, so callers
     * receive no typed data, only the BaseRsp wrapper.
     */
    fun postClickCount(req: PostClickCountReq, callback: (BaseRsp<Any>) -> Unit) {
        getBannerService().postClickCount(req).enqueue(object : Callback<BaseRsp<Any>> {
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
     * withContext(Dispatchers.IO) keeps the blocking execute() off the caller's thread. execute()
     * throws IOException on a transport failure, and body()!! throws NullPointerException when the
     * status is unsuccessful or the body is absent, so there is no failedRsp fallback here.
     * Cancelling the coroutine does not interrupt execute(); withContext throws
     * CancellationException only after the call returns.
     */
    suspend fun getBanner() = withContext(Dispatchers.IO) {
        getBannerService().getBanner().execute().body()!!
    }

    /**
     * Same blocking pattern as the suspend getBanner, returning the carousel BaseRsp or throwing.
     */
    suspend fun getCarouselList() = withContext(Dispatchers.IO) {
        getBannerService().getCarouselList().execute().body()!!
    }

    /**
     * Same blocking pattern; the return type is inferred from the service's getCashCarouselList
     * Call type.
     */
    suspend fun getCashCarouselList() = withContext(Dispatchers.IO) {
        getBannerService().getCashCarouselList().execute().body()!!
    }

    /**
     * Same blocking pattern; a null body throws instead of returning a failed reply.
     */
    suspend fun getSignInCarouselList() = withContext(Dispatchers.IO) {
        getBannerService().getSignInCarouselList().execute().body()!!
    }

    /**
     * Same blocking pattern as the suspend getBanner, for the user-centre banner list.
     */
    suspend fun getUserCenterBanner() = withContext(Dispatchers.IO) {
        getBannerService().getUserCenterBanner().execute().body()!!
    }

    /**
     * The click-count request is sent even if the caller ignores the result, and a null body still
     * throws after the server has received req.
     */
    suspend fun postClickCount(req: PostClickCountReq) = withContext(Dispatchers.IO) {
        getBannerService().postClickCount(req).execute().body()!!
    }
}
