/*
 * Wraps the withdrawal endpoints of WithdrawService, each offered as a callback overload and a
 * suspend overload around the same service call. Every method first gets a new service from
 * getWithdrawService, then either enqueues the call or executes it on Dispatchers.IO. Callback
 * overloads turn a transport failure into a reply built by failedRsp, or a bare BasePageRsp for
 * the paged list, and pass a non-null body straight to the caller. Suspend overloads return the
 * body as is, so a failure surfaces as an exception in the caller's coroutine. The object keeps no
 * state of its own between calls.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSystemWithdrawInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.SetAliPayAccountInfoReq
import com.melnerex.apiclient.apis.adcamp.models.SetWeChatAccountInfoReq
import com.melnerex.apiclient.apis.adcamp.models.SetWeChatAccountInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawRecodeReq
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawRecodeRsp
import com.melnerex.apiclient.apis.adcamp.models.SubmitWithdrawReq
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawDetailsReq
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawDetailsRsp
import com.melnerex.apiclient.apis.adcamp.models.UserWithdrawSettingRsp
import com.melnerex.apiclient.apis.adcamp.models.WithdrawListItemRsp
import com.melnerex.apiclient.apis.adcamp.models.WithdrawListReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Each endpoint comes in two forms. The callback form returns at once and reports a parsed body,
 * or a failed reply on a failure. The suspend form blocks an IO thread and throws when there is no
 * body.
 */
object WithdrawApi {

    /**
     * 获取系统提现配置信息
     */
    fun getSystemWithdrawInfo(callback: (BaseRsp<GetSystemWithdrawInfoRsp>) -> Unit) {
        // enqueue returns at once. The call runs later on Retrofit's executor, and Retrofit then
        // invokes exactly one of onFailure or onResponse.
        getWithdrawService()
            .getSystemWithdrawInfo()
            .enqueue(object : Callback<BaseRsp<GetSystemWithdrawInfoRsp>> {
                // A network or parsing failure reaches the caller's callback as a failed reply, so
                // callers can tell a failure from a request still in flight.
                override fun onFailure(call: Call<BaseRsp<GetSystemWithdrawInfoRsp>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                // onResponse runs for any HTTP reply, including 4xx and 5xx statuses. Retrofit
                // gives a null body for those statuses, so the let below skips the callback and
                // the caller hears nothing.
                override fun onResponse(
                    call: Call<BaseRsp<GetSystemWithdrawInfoRsp>>,
                    response: Response<BaseRsp<GetSystemWithdrawInfoRsp>>
                ) {
                    // callback::invoke receives the body unchanged. No field of the BaseRsp is
                    // inspected here, so any server-level error code inside it is left for the
                    // caller to read.
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 获取系统提现配置信息
     */
    suspend fun getSystemWithdrawInfo(): BaseRsp<GetSystemWithdrawInfoRsp> =
        withContext(Dispatchers.IO) {
            // execute blocks the IO thread until the reply arrives. It throws IOException on a
            // network failure, and the !! throws NullPointerException on a non-2xx status because
            // body is then null. Cancelling the calling coroutine does not stop execute;
            // withContext only drops the result once it returns.
            getWithdrawService().getSystemWithdrawInfo().execute().body()!!
        }

    /**
     * 获取用户提现账号信息
     */
    fun getUserWithdrawAccountInfo(callback: (BaseRsp<UserWithdrawSettingRsp>) -> Unit) {
        getWithdrawService()
            .getUserWithdrawAccountInfo()
            .enqueue(object : Callback<BaseRsp<UserWithdrawSettingRsp>> {
                // The same handler as getSystemWithdrawInfo: on failure the callback gets a failed
                // reply.
                override fun onFailure(call: Call<BaseRsp<UserWithdrawSettingRsp>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<UserWithdrawSettingRsp>>,
                    response: Response<BaseRsp<UserWithdrawSettingRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 获取用户提现账号信息
     */
    suspend fun getUserWithdrawAccountInfo(): BaseRsp<UserWithdrawSettingRsp> =
        withContext(Dispatchers.IO) {
            // Because withContext moves the blocking execute onto Dispatchers.IO, a caller on the
            // main dispatcher can call this without blocking the main thread.
            getWithdrawService().getUserWithdrawAccountInfo().execute().body()!!
        }

    /**
     * 获取用户余额提现详情信息
     */
    fun getUserWithdrawDetails(
        req: UserWithdrawDetailsReq,
        callback: (BaseRsp<UserWithdrawDetailsRsp>) -> Unit
    ) {
        // req is forwarded to the service unchanged; nothing here checks its fields.
        getWithdrawService()
            .getUserWithdrawDetails(req)
            .enqueue(object : Callback<BaseRsp<UserWithdrawDetailsRsp>> {
                // failedRsp takes its type parameter from the callback's expected type, so the one
                // helper builds a failed reply for each BaseRsp type in this object.
                override fun onFailure(call: Call<BaseRsp<UserWithdrawDetailsRsp>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<UserWithdrawDetailsRsp>>,
                    response: Response<BaseRsp<UserWithdrawDetailsRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 获取用户余额提现详情信息
     */
    suspend fun getUserWithdrawDetails(req: UserWithdrawDetailsReq): BaseRsp<UserWithdrawDetailsRsp> =
        withContext(Dispatchers.IO) {
            // Exceptions thrown inside withContext propagate to the caller, so a single try/catch
            // around this call sees both IOException and NullPointerException.
            getWithdrawService().getUserWithdrawDetails(req).execute().body()!!
        }

    /**
     * 列表分页
     */
    fun getUserWithdrawList(
        req: WithdrawListReq,
        callback: (BasePageRsp<WithdrawListItemRsp>) -> Unit
    ) {
        // This method replies with BasePageRsp rather than BaseRsp, so its failure path builds a
        // page directly instead of using failedRsp.
        getWithdrawService()
            .getUserWithdrawList(req)
            .enqueue(object : Callback<BasePageRsp<WithdrawListItemRsp>> {
                // On failure an empty failed page is delivered, so a pager waiting on this callback
                // gets a signal to stop loading.
                override fun onFailure(
                    call: Call<BasePageRsp<WithdrawListItemRsp>>,
                    t: Throwable
                ) {
                    // The Throwable is not passed on, so the caller of the paged callback form
                    // cannot see what caused the failure.
                    callback(BasePageRsp(0, false))
                }

                override fun onResponse(
                    call: Call<BasePageRsp<WithdrawListItemRsp>>,
                    response: Response<BasePageRsp<WithdrawListItemRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 列表分页
     */
    suspend fun getUserWithdrawList(req: WithdrawListReq): BasePageRsp<WithdrawListItemRsp> =
        withContext(Dispatchers.IO) {
            // The suspend form has no page fallback: a failure throws here instead of yielding the
            // page built in onFailure above.
            getWithdrawService().getUserWithdrawList(req).execute().body()!!
        }

    /**
     * 设置支付宝资料信息
     */
    fun setAliPayAccountInfo(req: SetAliPayAccountInfoReq, callback: (BaseRsp<Any>) -> Unit) {
        // The reply type is BaseRsp<Any>, so any data the server returns is not mapped to a model
        // and reaches callers only as an untyped value.
        getWithdrawService()
            .setAliPayAccountInfo(req)
            .enqueue(object : Callback<BaseRsp<Any>> {
                override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<Any>>,
                    response: Response<BaseRsp<Any>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 设置支付宝资料信息
     */
    suspend fun setAliPayAccountInfo(req: SetAliPayAccountInfoReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            // This is the blocking form of the Alipay setter. On a non-2xx status it throws, while
            // the callback form stays silent.
            getWithdrawService().setAliPayAccountInfo(req).execute().body()!!
        }

    /**
     * 设置微信账号信息
     */
    fun setWeChatAccountInfo(callback: (BaseRsp<SetWeChatAccountInfoRsp>) -> Unit) {
        // This overload takes no request and replies with SetWeChatAccountInfoRsp. The overload
        // below takes SetWeChatAccountInfoReq and replies with BaseRsp<Any>, and Kotlin picks
        // between them by the arguments passed.
        getWithdrawService()
            .setWeChatAccountInfo()
            .enqueue(object : Callback<BaseRsp<SetWeChatAccountInfoRsp>> {
                override fun onFailure(call: Call<BaseRsp<SetWeChatAccountInfoRsp>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<SetWeChatAccountInfoRsp>>,
                    response: Response<BaseRsp<SetWeChatAccountInfoRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 设置微信账号信息
     */
    suspend fun setWeChatAccountInfo(): BaseRsp<SetWeChatAccountInfoRsp> =
        withContext(Dispatchers.IO) {
            // The suspend overloads likewise differ only by parameter list, so
            // setWeChatAccountInfo() and setWeChatAccountInfo(req) reach different service
            // methods.
            getWithdrawService().setWeChatAccountInfo().execute().body()!!
        }

    /**
     * 设置微信账号信息
     */
    fun setWeChatAccountInfo(req: SetWeChatAccountInfoReq, callback: (BaseRsp<Any>) -> Unit) {
        // The request object is sent as given, and the untyped reply is handed back through the
        // callback.
        getWithdrawService()
            .setWeChatAccountInfo(req)
            .enqueue(object : Callback<BaseRsp<Any>> {
                override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<Any>>,
                    response: Response<BaseRsp<Any>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 设置微信账号信息
     */
    suspend fun setWeChatAccountInfo(req: SetWeChatAccountInfoReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            getWithdrawService().setWeChatAccountInfo(req).execute().body()!!
        }

    /**
     * 提交提现申请
     */
    fun submitWithdrawApply(
        req: SubmitWithdrawRecodeReq,
        callback: (BaseRsp<SubmitWithdrawRecodeRsp>) -> Unit
    ) {
        // Submits a withdrawal. If the call fails, the callback gets a failed reply, which does not
        // confirm whether the request reached the server.
        getWithdrawService()
            .submitWithdrawApply(req)
            .enqueue(object : Callback<BaseRsp<SubmitWithdrawRecodeRsp>> {
                override fun onFailure(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    response: Response<BaseRsp<SubmitWithdrawRecodeRsp>>
                ) {
                    // Only a non-null body reaches the callback. With a non-2xx status, the caller
                    // receives nothing for this submission.
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 提交提现申请
     */
    suspend fun submitWithdrawApply(req: SubmitWithdrawRecodeReq): BaseRsp<SubmitWithdrawRecodeRsp> =
        withContext(Dispatchers.IO) {
            // Nothing here retries. Calling it again after an exception sends a new, separate
            // request to the server.
            getWithdrawService().submitWithdrawApply(req).execute().body()!!
        }

    /**
     * 提交提现申请
     */
    fun submitWithdrawApply2(
        req: SubmitWithdrawReq,
        callback: (BaseRsp<SubmitWithdrawRecodeRsp>) -> Unit
    ) {
        // Takes SubmitWithdrawReq instead of SubmitWithdrawRecodeReq, yet replies with the same
        // SubmitWithdrawRecodeRsp type as submitWithdrawApply.
        getWithdrawService()
            .submitWithdrawApply2(req)
            .enqueue(object : Callback<BaseRsp<SubmitWithdrawRecodeRsp>> {
                override fun onFailure(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    response: Response<BaseRsp<SubmitWithdrawRecodeRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 提交提现申请
     */
    suspend fun submitWithdrawApply2(req: SubmitWithdrawReq): BaseRsp<SubmitWithdrawRecodeRsp> =
        withContext(Dispatchers.IO) {
            getWithdrawService().submitWithdrawApply2(req).execute().body()!!
        }

    /**
     * 提交提现申请
     */
    fun submitWithdrawApply3(
        req: SubmitWithdrawReq,
        callback: (BaseRsp<SubmitWithdrawRecodeRsp>) -> Unit
    ) {
        // Uses the same request and reply types as submitWithdrawApply2; only the service method
        // it calls differs.
        getWithdrawService()
            .submitWithdrawApply3(req)
            .enqueue(object : Callback<BaseRsp<SubmitWithdrawRecodeRsp>> {
                override fun onFailure(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }

                override fun onResponse(
                    call: Call<BaseRsp<SubmitWithdrawRecodeRsp>>,
                    response: Response<BaseRsp<SubmitWithdrawRecodeRsp>>
                ) {
                    response.body()?.let(callback::invoke)
                }
            })
    }

    /**
     * 提交提现申请
     */
    suspend fun submitWithdrawApply3(req: SubmitWithdrawReq): BaseRsp<SubmitWithdrawRecodeRsp> =
        withContext(Dispatchers.IO) {
            // As with every suspend form here, the result is the whole BaseRsp, so the caller
            // reads whatever status it carries.
            getWithdrawService().submitWithdrawApply3(req).execute().body()!!
        }

    /**
     * Called once per request, so every call goes through RetrofitProvider and ApiConfig
     * again. The !! throws NullPointerException if instance returns null, before any request
     * is made.
     */
    fun getWithdrawService(): WithdrawService =
        RetrofitProvider
            .instance!!
            .createRetrofit(ApiConfig.instance)
            .create(WithdrawService::class.java)
}
