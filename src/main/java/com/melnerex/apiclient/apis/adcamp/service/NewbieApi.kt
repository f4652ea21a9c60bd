/*
 * Wraps four NewbieService endpoints, each in two forms: a callback form that enqueues the
 * Retrofit call, and a suspend form that runs it with execute() on Dispatchers.IO. Every method
 * reads newbieService anew, so each request goes through a freshly created proxy. Callback forms
 * pass on the parsed body, or a reply built by failedRsp when the transport fails. Suspend forms
 * return the body directly and let exceptions reach the calling coroutine.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.NoviceUserTaskDTO
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object NewbieApi {

    /**
     * A custom getter, so every access calls RetrofitProvider.instance and creates a new
     * service proxy. It fails with a NullPointerException if instance returns null.
     */
    val newbieService: NewbieService
        get() = RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance)
            .create(NewbieService::class.java)

    fun browseStrategy(callback: (BaseRsp<Any>) -> Unit) {
        newbieService.browseStrategy().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(
                call: Call<BaseRsp<Any>>,
                response: Response<BaseRsp<Any>>
            ) {
                // Retrofit's body() is null for a non-2xx status, and then the callback is never
                // invoked at all.
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            // On a transport failure the callback gets a failed reply, so callers know the request
            // ended.
            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun getNewbieTask(callback: (BaseRsp<List<NoviceUserTaskDTO>>) -> Unit) {
        newbieService.getNewbieTask().enqueue(object : Callback<BaseRsp<List<NoviceUserTaskDTO>>> {
            override fun onResponse(
                call: Call<BaseRsp<List<NoviceUserTaskDTO>>>,
                response: Response<BaseRsp<List<NoviceUserTaskDTO>>>
            ) {
                response.body()?.let {
                    callback.invoke(it)
                }
            }

            override fun onFailure(call: Call<BaseRsp<List<NoviceUserTaskDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    fun invitationShare(callback: (BaseRsp<Any>) -> Unit) {
        newbieService.invitationShare().enqueue(object : Callback<BaseRsp<Any>> {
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
     * As in the other callback forms, only a successful HTTP reply reaches the callback; any
     * success flag carried inside BaseRsp is left for the caller to check.
     */
    fun isBrowseStrategy(callback: (BaseRsp<Any>) -> Unit) {
        newbieService.isBrowseStrategy().enqueue(object : Callback<BaseRsp<Any>> {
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
     * execute() blocks until the reply arrives, so withContext moves it onto the IO dispatcher. An
     * IOException from execute() propagates to the caller, and !! throws NullPointerException when
     * the body is null, as for a non-2xx status.
     */
    suspend fun browseStrategy(): BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            newbieService.browseStrategy().execute().body()!!
        }
    }

    suspend fun getNewbieTask(): BaseRsp<List<NoviceUserTaskDTO>> {
        return withContext(Dispatchers.IO) {
            newbieService.getNewbieTask().execute().body()!!
        }
    }

    suspend fun invitationShare(): BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            newbieService.invitationShare().execute().body()!!
        }
    }

    /**
     * Same blocking pattern as browseStrategy(): callers must catch exceptions, because a missing
     * body or a transport failure is thrown rather than returned as a failedRsp reply.
     */
    suspend fun isBrowseStrategy(): BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            newbieService.isBrowseStrategy().execute().body()!!
        }
    }
}
