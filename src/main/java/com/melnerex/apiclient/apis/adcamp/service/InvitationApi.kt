/*
 * Wraps each invitation endpoint of the ad campaign API in two call styles: a callback form that
 * queues the Retrofit call and a suspend form that runs it synchronously on the IO dispatcher.
 * Every method gets a new service from getInvitationService, so each request goes through
 * RetrofitProvider configured with ApiConfig.instance. Callback forms pass on the parsed body. On
 * a transport failure they pass a substitute response instead. Suspend forms return the body
 * directly and let exceptions reach the caller.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BindInvitationCodeReq
import com.melnerex.apiclient.apis.adcamp.models.ClickSharedInvitationUrlReq
import com.melnerex.apiclient.apis.adcamp.models.InvitationAccountDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationBaseDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationRecodeDTO
import com.melnerex.apiclient.apis.adcamp.models.InvitationRecodeReq
import com.melnerex.apiclient.apis.adcamp.models.SharedInvitationUrlRecordRsp
import com.melnerex.apiclient.apis.adcamp.models.SharedInvitationUrlReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object InvitationApi {
    /**
     * Called once per request, so each request goes through createRetrofit again.
     * RetrofitProvider.instance must be set before any method here runs, or the non-null assertion
     * throws NullPointerException.
     */
    fun getInvitationService(): InvitationService {
        return RetrofitProvider.instance!!.createRetrofit(ApiConfig.instance).create(
            InvitationService::class.java
        )
    }

    /**
     * Returns at once. The callback runs later, at most once, after Retrofit delivers the response
     * or the failure.
     */
    fun bindInvitationCode(req: BindInvitationCodeReq, callback: ((BaseRsp<Any>) -> Unit)) {
        getInvitationService().bindInvitationCode(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                val res = response.body()
                // Retrofit returns a null body for non-2xx responses, so in that case the callback
                // is never invoked. Callers get no signal and should not wait on it.
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                // Network and conversion errors are turned into a BaseRsp by failedRsp. This lets
                // callers handle success and failure through the single BaseRsp type.
                callback(failedRsp(t))
            }
        })
    }

    /**
     * execute blocks the thread, which is why it is moved onto Dispatchers.IO. IOExceptions from
     * execute propagate to the coroutine. A non-2xx or empty response makes the assertion throw
     * NullPointerException.
     */
    suspend fun bindInvitationCode(req: BindInvitationCodeReq) : BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            getInvitationService().bindInvitationCode(req).execute().body()!!
        }
    }

    /**
     * Callback form of the red packet binding endpoint. It has the same null-body and failure
     * handling as bindInvitationCode.
     */
    fun bindInvitationCodeWithRedPacket(req: BindInvitationCodeReq, callback: ((BaseRsp<Any>) -> Unit)) {
        getInvitationService().bindInvitationCodeWithRedPacket(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Suspend counterpart. A null body throws here instead of being skipped.
     */
    suspend fun bindInvitationCodeWithRedPacket(req: BindInvitationCodeReq) : BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            getInvitationService().bindInvitationCodeWithRedPacket(req).execute().body()!!
        }
    }

    /**
     * Sends ClickSharedInvitationUrlReq to clickSharedInvitationUrl. It uses the same callback
     * rules: a null body is skipped and a failure goes through failedRsp.
     */
    fun clickSharedInvitationUrl(req: ClickSharedInvitationUrlReq, callback: ((BaseRsp<Any>) -> Unit)) {
        getInvitationService().clickSharedInvitationUrl(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Blocking execute on IO. A missing body surfaces as NullPointerException.
     */
    suspend fun clickSharedInvitationUrl(req: ClickSharedInvitationUrlReq) : BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            getInvitationService().clickSharedInvitationUrl(req).execute().body()!!
        }
    }

    /**
     * Takes no request object. The result is typed as BaseRsp of InvitationBaseDTO.
     */
    fun getInvitationBaseInfo(callback: ((BaseRsp<InvitationBaseDTO>) -> Unit)) {
        getInvitationService().getInvitationBaseInfo().enqueue(object : Callback<BaseRsp<InvitationBaseDTO>> {
            override fun onResponse(call: Call<BaseRsp<InvitationBaseDTO>>, response: Response<BaseRsp<InvitationBaseDTO>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<InvitationBaseDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Suspend form of the base info query, with the same exception behaviour as the other suspend
     * methods.
     */
    suspend fun getInvitationBaseInfo() : BaseRsp<InvitationBaseDTO> {
        return withContext(Dispatchers.IO) {
            getInvitationService().getInvitationBaseInfo().execute().body()!!
        }
    }

    /**
     * The only method here whose result is a BasePageRsp rather than a BaseRsp. Its failure path
     * therefore differs from the others.
     */
    fun getInvitationRecode(req: InvitationRecodeReq, callback: ((BasePageRsp<InvitationRecodeDTO>) -> Unit)) {
        getInvitationService().getInvitationRecode(req).enqueue(object : Callback<BasePageRsp<InvitationRecodeDTO>> {
            override fun onResponse(call: Call<BasePageRsp<InvitationRecodeDTO>>, response: Response<BasePageRsp<InvitationRecodeDTO>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BasePageRsp<InvitationRecodeDTO>>, t: Throwable) {
                // The failure path builds BasePageRsp(0, false) directly instead of calling
                // failedRsp. The Throwable is not passed to the callback.
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * Paged suspend form. Unlike the callback form, it turns a transport failure into an exception
     * rather than into BasePageRsp(0, false).
     */
    suspend fun getInvitationRecode(req: InvitationRecodeReq) : BasePageRsp<InvitationRecodeDTO> {
        return withContext(Dispatchers.IO) {
            getInvitationService().getInvitationRecode(req).execute().body()!!
        }
    }

    /**
     * Takes no request object and delivers a SharedInvitationUrlRecordRsp. A null body skips the
     * callback.
     */
    fun getSharedInvitationUrlInfo(callback: ((BaseRsp<SharedInvitationUrlRecordRsp>) -> Unit)) {
        getInvitationService().getSharedInvitationUrlInfo().enqueue(object : Callback<BaseRsp<SharedInvitationUrlRecordRsp>> {
            override fun onResponse(call: Call<BaseRsp<SharedInvitationUrlRecordRsp>>, response: Response<BaseRsp<SharedInvitationUrlRecordRsp>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<SharedInvitationUrlRecordRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Suspend form. It throws on a null body or an IO error.
     */
    suspend fun getSharedInvitationUrlInfo() : BaseRsp<SharedInvitationUrlRecordRsp> {
        return withContext(Dispatchers.IO) {
            getInvitationService().getSharedInvitationUrlInfo().execute().body()!!
        }
    }

    /**
     * Fetches InvitationAccountDTO without a request object. The failure is wrapped by failedRsp.
     */
    fun getUserInvitationInfo(callback: ((BaseRsp<InvitationAccountDTO>) -> Unit)) {
        getInvitationService().getUserInvitationInfo().enqueue(object : Callback<BaseRsp<InvitationAccountDTO>> {
            override fun onResponse(call: Call<BaseRsp<InvitationAccountDTO>>, response: Response<BaseRsp<InvitationAccountDTO>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<InvitationAccountDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Suspend form, running on Dispatchers.IO.
     */
    suspend fun getUserInvitationInfo() : BaseRsp<InvitationAccountDTO> {
        return withContext(Dispatchers.IO) {
            getInvitationService().getUserInvitationInfo().execute().body()!!
        }
    }

    /**
     * Posts SharedInvitationUrlReq to the sharedInvitationUrl endpoint. It uses the same callback
     * contract as the other BaseRsp methods.
     */
    fun sharedInvitationUrl(req: SharedInvitationUrlReq, callback: ((BaseRsp<Any>) -> Unit)) {
        getInvitationService().sharedInvitationUrl(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                val res = response.body()
                if (res != null) {
                    callback(res)
                }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Suspend counterpart. It returns the body or throws; it never returns null.
     */
    suspend fun sharedInvitationUrl(req: SharedInvitationUrlReq) : BaseRsp<Any> {
        return withContext(Dispatchers.IO) {
            getInvitationService().sharedInvitationUrl(req).execute().body()!!
        }
    }

}
