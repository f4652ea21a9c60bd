/*
 * Wraps four TheWallService requests, each offered in two forms that share no state beyond the
 * theWallService getter. The callback form enqueues the Retrofit call asynchronously. It hands the
 * parsed body to the callback, or hands over a failedRsp built from the throwable when the
 * transport fails. The suspend form runs the same request synchronously on Dispatchers.IO and
 * returns the body directly. Every call in either form builds its service through the getter
 * first.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.TheWallNotice
import com.melnerex.apiclient.apis.adcamp.models.UserTheWallInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserTimeActivityInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserTimeActivityPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object TheWallApi {

    /**
     * A getter, not a stored field: every access calls instance and create() again, and
     * throws NullPointerException if instance returns null.
     */
    val theWallService: TheWallService
        get() = RetrofitProvider.instance!!
            .createRetrofit(ApiConfig.instance)
            .create(TheWallService::class.java)

    /**
     * 获取用户 TheWall 信息
     */
    fun getUserTheWallInfo(callback: (BaseRsp<UserTheWallInfoRsp>) -> Unit) {
        theWallService.getUserTheWallInfo().enqueue(object : Callback<BaseRsp<UserTheWallInfoRsp>> {
            override fun onResponse(call: Call<BaseRsp<UserTheWallInfoRsp>>, response: Response<BaseRsp<UserTheWallInfoRsp>>) {
                // Here the callback runs only when a body is present, so non-2xx responses never
                // reach it; transport failures reach it from onFailure as a failed reply.
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<UserTheWallInfoRsp>>, t: Throwable) {
                // Turns a transport error into an ordinary reply, so callers branch on the BaseRsp
                // contents rather than on a separate error path.
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Blocking counterpart of the callback version: execute() blocks, so withContext moves it onto
     * the IO dispatcher. An exception thrown by execute() propagates to the caller instead of
     * becoming a failedRsp. A response without a body, such as a non-2xx status, throws
     * NullPointerException at the !!.
     */
    suspend fun getUserTheWallInfo(): BaseRsp<UserTheWallInfoRsp> {
        return withContext(Dispatchers.IO) {
            theWallService.getUserTheWallInfo().execute().body()!!
        }
    }

    /**
     * Retrofit invokes exactly one of onResponse or onFailure, so the callback runs at most once,
     * and never for a bodiless response.
     */
    fun getNotice(callback: (BaseRsp<List<TheWallNotice>>) -> Unit) {
        theWallService.getNotice().enqueue(object : Callback<BaseRsp<List<TheWallNotice>>> {
            override fun onResponse(call: Call<BaseRsp<List<TheWallNotice>>>, response: Response<BaseRsp<List<TheWallNotice>>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<TheWallNotice>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Same contract as the suspend getUserTheWallInfo: it either returns the body or throws.
     */
    suspend fun getNotice(): BaseRsp<List<TheWallNotice>> {
        return withContext(Dispatchers.IO){
            theWallService.getNotice().execute().body()!!
        }
    }

    fun getUserTimeActivityInfo(callback: (BaseRsp<UserTimeActivityInfoRsp>) -> Unit) {
        theWallService.getUserTimeActivityInfo().enqueue(object : Callback<BaseRsp<UserTimeActivityInfoRsp>> {
            override fun onResponse(call: Call<BaseRsp<UserTimeActivityInfoRsp>>, response: Response<BaseRsp<UserTimeActivityInfoRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<UserTimeActivityInfoRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Expression-bodied but otherwise identical in behaviour to the other suspend wrappers.
     */
    suspend fun getUserTimeActivityInfo(): BaseRsp<UserTimeActivityInfoRsp> = withContext(Dispatchers.IO){
        theWallService.getUserTimeActivityInfo().execute().body()!!
    }

    /**
     * Same enqueue pattern as the other callback wrappers.
     */
    fun getUserTimeActivityPrize(callback: (BaseRsp<UserTimeActivityPrizeRsp>) -> Unit) {
        theWallService.getUserTimeActivityPrize().enqueue(object : Callback<BaseRsp<UserTimeActivityPrizeRsp>> {
            override fun onResponse(call: Call<BaseRsp<UserTimeActivityPrizeRsp>>, response: Response<BaseRsp<UserTimeActivityPrizeRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<UserTimeActivityPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Throws rather than returning a failed reply when the request errors or the response has no
     * body.
     */
    suspend fun getUserTimeActivityPrize(): BaseRsp<UserTimeActivityPrizeRsp> = withContext(Dispatchers.IO){
        theWallService.getUserTimeActivityPrize().execute().body()!!
    }
}
