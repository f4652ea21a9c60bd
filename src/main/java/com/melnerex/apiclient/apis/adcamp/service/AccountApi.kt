/*
 * Wraps each endpoint of AccountService in two overloads: a callback form that enqueues the
 * request and hands the parsed reply to a lambda, and a suspend form that runs the request
 * synchronously on Dispatchers.IO and returns the reply. Both forms reach the network through the
 * accountService getter, which builds a Retrofit from RetrofitProvider and ApiConfig on every
 * access, so RetrofitProvider.instance must be set before any method here runs. The callback form
 * turns transport failures into a reply object: failedRsp for BaseRsp endpoints, or a BasePageRsp
 * built from 0 and false for the five BasePageRsp endpoints. A reply with no body is dropped
 * there. The suspend form catches nothing, so errors from execute and a null body both surface as
 * exceptions.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider
import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberReq
import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberV2Req
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.ChanngeGoldToRmbReq
import com.melnerex.apiclient.apis.adcamp.models.CheckAreaEnableRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckHuoDongRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserWithdrawInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.CustomUserInfoReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListReq
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListRsp
import com.melnerex.apiclient.apis.adcamp.models.GetSmsReq
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserEarnMoneyRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserGoldCoinFlowAmountList
import com.melnerex.apiclient.apis.adcamp.models.GetUserInvitedIncomeRsp
import com.melnerex.apiclient.apis.adcamp.models.ModifyUserInfoReq
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.QQUserInfoReq as QqGetUserBaseInfoReq
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp
import com.melnerex.apiclient.apis.adcamp.models.SetUserPushIdReq
import com.melnerex.apiclient.apis.adcamp.models.UserAccountInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListReq
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp
import com.melnerex.apiclient.apis.adcamp.models.UserInformationReq
import com.melnerex.apiclient.apis.adcamp.models.WeChatMiniProgramGetUserInfoReq
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq as WechatGetUserBaseInfoReq
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The object declares no fields of its own, so nothing is shared between calls except the
 * singletons the getter reads. Each call builds its own service proxy and Call. Every endpoint
 * name appears twice, with and without a trailing callback. Kotlin picks the overload by the
 * argument list, and the suspend one compiles only inside a coroutine or another suspend function.
 */
object AccountApi {


    /**
     * The getter has no backing field, so every access re-reads RetrofitProvider.instance and
     * ApiConfig.instance and calls Retrofit.create again, which builds a new service proxy. If
     * instance is still null when any method here runs, the !! throws NullPointerException on the
     * caller's thread before any request is queued or sent.
     */
    val accountService: AccountService
        get() = RetrofitProvider.instance!!
            .createRetrofit(
                ApiConfig.instance
            )
            .create(AccountService::class.java)


    /**
     * Callback form: the request is enqueued and this returns at once. The callback runs when
     * Retrofit reports a response with a non-null body. For an HTTP error status Retrofit puts the
     * payload in errorBody() and leaves body() null, so the callback is skipped and the caller gets
     * no signal at all. A network or conversion failure goes to onFailure, which calls back with a
     * failed reply (isSuccess false, the throwable's message as msg).
     */
    fun bandingPhoneNumber(
        req: BandingPhoneNumberReq,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.bandingPhoneNumber(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    // A 204 or 205 reply also gives a null body in Retrofit and is dropped here in
                    // the same way. Only a parsed BaseRsp reaches the caller from here, whatever
                    // its own status fields say.
                    response.body()?.let(callback)
                }

                // The callback gets a failed reply (isSuccess false, the throwable's message as
                // msg). Every callback method below keeps this same rule.
                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Same delivery rules as bandingPhoneNumber: the callback fires for a non-null body, nothing
     * happens on an HTTP error, and a failure gives a failed reply.
     */
    fun bandingPhoneNumberV2(
        req: BandingPhoneNumberV2Req,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.bandingPhoneNumberV2(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * The req object goes to the service method unchanged. The reply is typed BaseRsp<Any?>, so
     * any payload arrives as whatever the converter produced, and the caller must check and cast
     * it. Delivery follows bandingPhoneNumber.
     */
    fun channgeGoldToRmb(
        req: ChanngeGoldToRmbReq,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.channgeGoldToRmb(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Takes no arguments beyond the callback, so the service call is made without parameters. The
     * type argument is nullable, so a reply that reaches the callback through onResponse may still
     * hold no CheckAreaEnableRsp.
     */
    fun checkAreaEnable(
        callback: (BaseRsp<CheckAreaEnableRsp?>) -> Unit
    ) {
        accountService.checkAreaEnable().enqueue(
            object : Callback<BaseRsp<CheckAreaEnableRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<CheckAreaEnableRsp?>>,
                    response: Response<BaseRsp<CheckAreaEnableRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<CheckAreaEnableRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Same shape as checkAreaEnable. If this is called again before the first reply arrives, two
     * independent requests are enqueued and the callback fires once per reply, in whatever order
     * they complete.
     */
    fun checkHuoDong(
        callback: (BaseRsp<CheckHuoDongRsp?>) -> Unit
    ) {
        accountService.checkHuoDong().enqueue(
            object : Callback<BaseRsp<CheckHuoDongRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<CheckHuoDongRsp?>>,
                    response: Response<BaseRsp<CheckHuoDongRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<CheckHuoDongRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Takes a GetSmsReq, the same type getSms uses, so one object can be sent to both endpoints.
     * No order between the two is enforced here; a caller that needs this reply before getSms must
     * start getSms from inside this callback.
     */
    fun checkPhone(
        req: GetSmsReq,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.checkPhone(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * The callback runs at most once per call. Retrofit reports one outcome for each enqueued
     * call, either onResponse or onFailure, and onResponse calls back only when the body is
     * non-null.
     */
    fun checkUserWithdrawInfo(
        callback: (BaseRsp<CheckUserWithdrawInfoRsp?>) -> Unit
    ) {
        accountService.checkUserWithdrawInfo().enqueue(
            object : Callback<BaseRsp<CheckUserWithdrawInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<CheckUserWithdrawInfoRsp?>>,
                    response: Response<BaseRsp<CheckUserWithdrawInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<CheckUserWithdrawInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Unlike getMyApprenticeList and getMyGrandsonList below, this reply is a BaseRsp, so a
     * failure comes back through failedRsp and keeps the throwable's message.
     */
    fun getMyApprenticeCount(
        callback: (BaseRsp<GetMyApprenticeCountRsp?>) -> Unit
    ) {
        accountService.getMyApprenticeCount().enqueue(
            object : Callback<BaseRsp<GetMyApprenticeCountRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<GetMyApprenticeCountRsp?>>,
                    response: Response<BaseRsp<GetMyApprenticeCountRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<GetMyApprenticeCountRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * The reply type is BasePageRsp, so success follows the non-null-body rule above while failure
     * takes a different path from the BaseRsp methods.
     */
    fun getMyApprenticeList(
        req: GetMyApprenticeListReq,
        callback: (BasePageRsp<GetMyApprenticeListRsp?>) -> Unit
    ) {
        accountService.getMyApprenticeList(req).enqueue(
            object : Callback<BasePageRsp<GetMyApprenticeListRsp?>> {
                override fun onResponse(
                    call: Call<BasePageRsp<GetMyApprenticeListRsp?>>,
                    response: Response<BasePageRsp<GetMyApprenticeListRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BasePageRsp<GetMyApprenticeListRsp?>>, t: Throwable) {
                    // The failure reply is built from the fixed arguments 0 and false, and the
                    // throwable t is not passed on, so the callback receives no error text for a
                    // paged request.
                    callback(BasePageRsp(0, false))
                }
            }
        )
    }

    /**
     * Mirrors getMyApprenticeList with its own request and reply types. A failure likewise yields
     * BasePageRsp(0, false) and discards the throwable.
     */
    fun getMyGrandsonList(
        req: GetMyGrandsonListReq,
        callback: (BasePageRsp<GetMyGrandsonListRsp?>) -> Unit
    ) {
        accountService.getMyGrandsonList(req).enqueue(
            object : Callback<BasePageRsp<GetMyGrandsonListRsp?>> {
                override fun onResponse(
                    call: Call<BasePageRsp<GetMyGrandsonListRsp?>>,
                    response: Response<BasePageRsp<GetMyGrandsonListRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BasePageRsp<GetMyGrandsonListRsp?>>, t: Throwable) {
                    callback(BasePageRsp(0, false))
                }
            }
        )
    }

    /**
     * Each call enqueues a fresh request. Nothing here limits repeats, so a caller that resends on
     * tap must throttle on its own side.
     */
    fun getSms(
        req: GetSmsReq,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.getSms(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }

        )
    }

    /**
     * Nothing here caches the reply. Every call goes to the network again and first builds a new
     * service through the getter.
     */
    fun getTodayUserEarnMoney(callback: (BaseRsp<GetTodayUserEarnMoneyRsp?>) -> Unit) {
        accountService.getTodayUserEarnMoney().enqueue(
            object : Callback<BaseRsp<GetTodayUserEarnMoneyRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<GetTodayUserEarnMoneyRsp?>>,
                    response: Response<BaseRsp<GetTodayUserEarnMoneyRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<GetTodayUserEarnMoneyRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Although this reply holds a list, it is wrapped in BaseRsp with a nullable MutableList
     * rather than BasePageRsp. A failure therefore comes back through failedRsp, not the fixed
     * page object used by getUserGoldCoinFlowAmountList. The list itself may be null inside a
     * parsed reply. Each call parses its own list, so changes the callback makes to one do not
     * carry over to later calls.
     */
    fun getTodayUserGoldCoinFlowAmountList(
        req: GetTodayUserGoldCoinFlowAmountList,
        callback: (BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?>) -> Unit
    ) {
        accountService.getTodayUserGoldCoinFlowAmountList(req).enqueue(
            object : Callback<BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?>> {
                override fun onResponse(
                    call: Call<BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?>>,
                    response: Response<BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(
                    call: Call<BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?>>,
                    t: Throwable
                ) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Parameterless read. Delivery follows bandingPhoneNumber: a body reaches the callback, an
     * HTTP error gives nothing, and a failure gives failedRsp.
     */
    fun getUserAccountInfo(callback: (BaseRsp<UserAccountInfoRsp?>) -> Unit) {

        accountService.getUserAccountInfo().enqueue(
            object : Callback<BaseRsp<UserAccountInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserAccountInfoRsp?>>,
                    response: Response<BaseRsp<UserAccountInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserAccountInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * The five getUserBaseInfo methods all deliver BaseRsp<UserBaseInfoRsp?> and differ only in
     * the request passed to the service, so one callback can be shared across them. This one sends
     * no request object.
     */
    fun getUserBaseInfo(callback: (BaseRsp<UserBaseInfoRsp?>) -> Unit) {
        accountService.getUserBaseInfo().enqueue(
            object : Callback<BaseRsp<UserBaseInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserBaseInfoRsp?>>,
                    response: Response<BaseRsp<UserBaseInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * The CustomUserInfoReq is passed to the service method unchanged, and the reply comes back
     * with the same type as getUserBaseInfo.
     */
    fun getUserBaseInfoByCustom(
        req: CustomUserInfoReq,
        callback: (BaseRsp<UserBaseInfoRsp?>) -> Unit
    ) {
        accountService.getUserBaseInfoByCustom(req).enqueue(
            object : Callback<BaseRsp<UserBaseInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserBaseInfoRsp?>>,
                    response: Response<BaseRsp<UserBaseInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * QqGetUserBaseInfoReq is an import alias for QQUserInfoReq from a models package other than
     * the adcamp one. Callers must build that type, not a class from the adcamp models package.
     */
    fun getUserBaseInfoByQqLogin(
        req: QqGetUserBaseInfoReq,
        callback: (BaseRsp<UserBaseInfoRsp?>) -> Unit
    ) {
        accountService.getUserBaseInfoByQqLogin(req).enqueue(
            object : Callback<BaseRsp<UserBaseInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserBaseInfoRsp?>>,
                    response: Response<BaseRsp<UserBaseInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * WechatGetUserBaseInfoReq is an import alias for WechatUserInfoReq from the same non-adcamp
     * models package as the QQ request. The trailing comma after callback has no effect.
     */
    fun getUserBaseInfoByWeChatLogin(
        req: WechatGetUserBaseInfoReq,
        callback: (BaseRsp<UserBaseInfoRsp?>) -> Unit,
    ) {
        accountService.getUserBaseInfoByWeChatLogin(req).enqueue(
            object : Callback<BaseRsp<UserBaseInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserBaseInfoRsp?>>,
                    response: Response<BaseRsp<UserBaseInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Unlike the QQ and WeChat variants above, this request type comes from the adcamp models
     * package. Delivery and failure handling are the same.
     */
    fun getUserBaseInfoByWeChatMiniProgramLogin(
        req: WeChatMiniProgramGetUserInfoReq,
        callback: (BaseRsp<UserBaseInfoRsp?>) -> Unit
    ) {
        accountService.getUserBaseInfoByWeChatMiniProgramLogin(req).enqueue(
            object : Callback<BaseRsp<UserBaseInfoRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<UserBaseInfoRsp?>>,
                    response: Response<BaseRsp<UserBaseInfoRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<UserBaseInfoRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }

        )
    }

    /**
     * Shares UserFlowAmountListReq and UserFlowAmountListRsp with getUserInviteFlowAmountList. The
     * two differ only in which service method they invoke, so the same req object can be sent to
     * either.
     */
    fun getUserFlowAmountList(
        req: UserFlowAmountListReq,
        callback: (BasePageRsp<UserFlowAmountListRsp?>) -> Unit
    ) {
        accountService.getUserFlowAmountList(req).enqueue(
            object : Callback<BasePageRsp<UserFlowAmountListRsp?>> {
                override fun onResponse(
                    call: Call<BasePageRsp<UserFlowAmountListRsp?>>,
                    response: Response<BasePageRsp<UserFlowAmountListRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BasePageRsp<UserFlowAmountListRsp?>>, t: Throwable) {
                    // As in the other BasePageRsp methods, the throwable is dropped and the caller
                    // gets BasePageRsp(0, false).
                    callback(BasePageRsp(0, false))
                }
            }
        )
    }

    /**
     * Paged counterpart of getTodayUserGoldCoinFlowAmountList, with a different request type.
     * Because the reply is a BasePageRsp, a failure gives BasePageRsp(0, false) instead of
     * failedRsp.
     */
    fun getUserGoldCoinFlowAmountList(
        req: UserGoldCoinFlowAmountListReq,
        callback: (BasePageRsp<UserGoldCoinFlowAmountListRsp?>) -> Unit
    ) {
        accountService.getUserGoldCoinFlowAmountList(req).enqueue(
            object : Callback<BasePageRsp<UserGoldCoinFlowAmountListRsp?>> {
                override fun onResponse(
                    call: Call<BasePageRsp<UserGoldCoinFlowAmountListRsp?>>,
                    response: Response<BasePageRsp<UserGoldCoinFlowAmountListRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BasePageRsp<UserGoldCoinFlowAmountListRsp?>>, t: Throwable) {
                    callback(BasePageRsp(0, false))
                }
            }
        )
    }

    /**
     * Same request and reply types as getUserFlowAmountList, but a different service method.
     * Failure handling matches the other BasePageRsp methods.
     */
    fun getUserInviteFlowAmountList(
        req: UserFlowAmountListReq,
        callback: (BasePageRsp<UserFlowAmountListRsp?>) -> Unit
    ) {
        accountService.getUserInviteFlowAmountList(req).enqueue(
            object : Callback<BasePageRsp<UserFlowAmountListRsp?>> {
                override fun onResponse(
                    call: Call<BasePageRsp<UserFlowAmountListRsp?>>,
                    response: Response<BasePageRsp<UserFlowAmountListRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BasePageRsp<UserFlowAmountListRsp?>>, t: Throwable) {
                    callback(BasePageRsp(0, false))
                }
            }
        )
    }


    /**
     * Parameterless read delivered as BaseRsp, so a transport failure reaches the callback through
     * failedRsp with the throwable's message.
     */
    fun getUserInvitedIncome(callback: (BaseRsp<GetUserInvitedIncomeRsp?>) -> Unit) {
        accountService.getUserInvitedIncome().enqueue(
            object : Callback<BaseRsp<GetUserInvitedIncomeRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<GetUserInvitedIncomeRsp?>>,
                    response: Response<BaseRsp<GetUserInvitedIncomeRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<GetUserInvitedIncomeRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Delivery rules match the other callback methods. A failed request gives a failed reply, but
     * the caller cannot tell from this alone whether the server saw the call.
     */
    fun loginOut(callback: (BaseRsp<Any?>) -> Unit) {
        accountService.loginOut().enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Retrying after a failed reply sends the same req again. Whether the server accepts a repeat
     * is not decided anywhere in this object.
     */
    fun modifyUserInfo(
        req: ModifyUserInfoReq,
        callback: (BaseRsp<Any?>) -> Unit
    ) {
        accountService.modifyUserInfo(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * The UserInformationReq is passed straight to the service method of the same name. The reply
     * is untyped BaseRsp<Any?>.
     */
    fun prefectUserInformation(req: UserInformationReq, callback: (BaseRsp<Any?>) -> Unit) {
        accountService.prefectUserInformation(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * The three receiveNoviceUserRedEnvelope methods share one reply type and differ only in the
     * service method they call. Nothing here selects among them; the caller chooses.
     */
    fun receiveNoviceUserRedEnvelope(callback: (BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>) -> Unit) {
        accountService.receiveNoviceUserRedEnvelope().enqueue(
            object : Callback<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>,
                    response: Response<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Same reply type and delivery rules as receiveNoviceUserRedEnvelope, but it calls
     * receiveNoviceUserRedEnvelope2 on the service.
     */
    fun receiveNoviceUserRedEnvelope2(callback: (BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>) -> Unit) {
        accountService.receiveNoviceUserRedEnvelope2().enqueue(
            object : Callback<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>,
                    response: Response<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Same as the two above, but it calls receiveNoviceUserRedEnvelope3 on the service.
     */
    fun receiveNoviceUserRedEnvelope3(callback: (BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>) -> Unit) {
        accountService.receiveNoviceUserRedEnvelope3().enqueue(
            object : Callback<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>> {
                override fun onResponse(
                    call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>,
                    response: Response<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>
                ) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * req is a plain String handed directly to the service method. Nothing here checks its content
     * or length before sending.
     */
    fun reportMD5(req: String, callback: (BaseRsp<Any?>) -> Unit) {
        accountService.reportMD5(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Takes no arguments. The untyped reply reaches the callback only when Retrofit parses a body.
     */
    fun setTaskOn(callback: (BaseRsp<Any?>) -> Unit) {
        accountService.setTaskOn().enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )

    }


    /**
     * The SetUserPushIdReq is sent once per call. Nothing here stores the value or skips a resend
     * when it is unchanged.
     */
    fun setUserPushId(req: SetUserPushIdReq, callback: (BaseRsp<Any?>) -> Unit) {
        accountService.setUserPushId(req).enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }

    /**
     * Parameterless call with an untyped reply. It is the last callback method; the suspend
     * overloads follow.
     */
    fun welcomeAward(callback: (BaseRsp<Any?>) -> Unit) {
        accountService.welcomeAward().enqueue(
            object : Callback<BaseRsp<Any?>> {
                override fun onResponse(call: Call<BaseRsp<Any?>>, response: Response<BaseRsp<Any?>>) {
                    response.body()?.let(callback)
                }

                override fun onFailure(call: Call<BaseRsp<Any?>>, t: Throwable) {
                    callback(failedRsp(t))
                }
            }
        )
    }


    /**
     * Blocks a Dispatchers.IO thread in execute() until the reply arrives, then returns body()!!.
     * Unlike the callback overload, nothing is caught: an IOException or conversion error from
     * execute is thrown to the caller, and an HTTP error status, whose body is null, ends in
     * NullPointerException. Cancelling the calling coroutine does not stop the blocking execute;
     * withContext throws CancellationException only after it returns.
     */
    suspend fun bandingPhoneNumber(req: BandingPhoneNumberReq): BaseRsp<Any?> {
        return withContext(
            Dispatchers.IO
        ) { accountService.bandingPhoneNumber(req).execute().body()!! }

    }

    /**
     * Same rules as the suspend bandingPhoneNumber. The result is returned only when a body is
     * present; any other outcome throws.
     */
    suspend fun bandingPhoneNumberV2(req: BandingPhoneNumberV2Req): BaseRsp<Any?> {
        return withContext(
            Dispatchers.IO
        ) { accountService.bandingPhoneNumberV2(req).execute().body()!! }

    }

    /**
     * Runs on Dispatchers.IO and returns the parsed body. There is no failedRsp fallback, so a
     * network error propagates as an exception.
     */
    suspend fun channgeGoldToRmb(req: ChanngeGoldToRmbReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.channgeGoldToRmb(req).execute().body()!! }
    }

    /**
     * Thrown errors take the place of the callback form's failedRsp. A caller that wants a reply
     * object on failure must catch the exception and build one itself.
     */
    suspend fun checkAreaEnable(): BaseRsp<CheckAreaEnableRsp?> {
        return withContext(Dispatchers.IO) {
            accountService.checkAreaEnable().execute().body()!!
        }
    }

    /**
     * Suspends the caller until the request finishes on an IO thread. A null body throws rather
     * than returning null, although the return type's type argument is nullable.
     */
    suspend fun checkHuoDong(): BaseRsp<CheckHuoDongRsp?> {
        return withContext(Dispatchers.IO) { accountService.checkHuoDong().execute().body()!! }
    }

    /**
     * Same request type as the suspend getSms, so the two can be called in sequence inside one
     * coroutine to get the order the callback forms cannot guarantee.
     */
    suspend fun checkPhone(req: GetSmsReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.checkPhone(req).execute().body()!! }
    }

    suspend fun checkUserWithdrawInfo(): BaseRsp<CheckUserWithdrawInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.checkUserWithdrawInfo().execute().body()!! }
    }

    /**
     * Returns the BaseRsp directly. Its nullable type argument still means the payload inside may
     * be null even when this returns normally.
     */
    suspend fun getMyApprenticeCount(): BaseRsp<GetMyApprenticeCountRsp?> {
        return withContext(Dispatchers.IO) { accountService.getMyApprenticeCount().execute().body()!! }
    }

    /**
     * Unlike the callback overload, a failure never yields BasePageRsp(0, false); it throws
     * instead, so paged callers must handle exceptions here.
     */
    suspend fun getMyApprenticeList(req: GetMyApprenticeListReq): BasePageRsp<GetMyApprenticeListRsp?> {
        return withContext(Dispatchers.IO) { accountService.getMyApprenticeList(req).execute().body()!! }
    }

    /**
     * Same behaviour as the suspend getMyApprenticeList, with its own request and reply types.
     */
    suspend fun getMyGrandsonList(req: GetMyGrandsonListReq): BasePageRsp<GetMyGrandsonListRsp?> {
        return withContext(Dispatchers.IO) { accountService.getMyGrandsonList(req).execute().body()!! }
    }

    suspend fun getSms(req: GetSmsReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.getSms(req).execute().body()!! }
    }

    suspend fun getTodayUserEarnMoney(): BaseRsp<GetTodayUserEarnMoneyRsp?> {
        return withContext(Dispatchers.IO) { accountService.getTodayUserEarnMoney().execute().body()!! }
    }

    /**
     * The argument named list is the request object, passed to the service unchanged. The returned
     * list may itself be null inside the BaseRsp.
     */
    suspend fun getTodayUserGoldCoinFlowAmountList(list: GetTodayUserGoldCoinFlowAmountList): BaseRsp<MutableList<UserGoldCoinFlowAmountListRsp>?> {
        return withContext(Dispatchers.IO) {
            accountService.getTodayUserGoldCoinFlowAmountList(list).execute().body()!!
        }
    }

    suspend fun getUserAccountInfo(): BaseRsp<UserAccountInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserAccountInfo().execute().body()!! }
    }

    /**
     * Can be called from a main-thread coroutine, because withContext moves the blocking execute
     * onto Dispatchers.IO. The caller resumes on its own dispatcher with the body.
     */
    suspend fun getUserBaseInfo(): BaseRsp<UserBaseInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserBaseInfo().execute().body()!! }
    }

    suspend fun getUserBaseInfoByCustom(req: CustomUserInfoReq): BaseRsp<UserBaseInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserBaseInfoByCustom(req).execute().body()!! }

    }

    /**
     * Takes the aliased QQUserInfoReq type, like its callback overload.
     */
    suspend fun getUserBaseInfoByQqLogin(req: QqGetUserBaseInfoReq): BaseRsp<UserBaseInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserBaseInfoByQqLogin(req).execute().body()!! }

    }

    /**
     * Takes the aliased WechatUserInfoReq type, like its callback overload.
     */
    suspend fun getUserBaseInfoByWeChatLogin(req: WechatGetUserBaseInfoReq): BaseRsp<UserBaseInfoRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserBaseInfoByWeChatLogin(req).execute().body()!! }

    }

    suspend fun getUserBaseInfoByWeChatMiniProgramLogin(req: WeChatMiniProgramGetUserInfoReq): BaseRsp<UserBaseInfoRsp?> {
        return withContext(Dispatchers.IO) {
            accountService.getUserBaseInfoByWeChatMiniProgramLogin(req).execute().body()!!
        }

    }

    /**
     * Throws on failure, unlike the callback overload, which reports BasePageRsp(0, false).
     */
    suspend fun getUserFlowAmountList(req: UserFlowAmountListReq): BasePageRsp<UserFlowAmountListRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserFlowAmountList(req).execute().body()!! }

    }

    suspend fun getUserGoldCoinFlowAmountList(req: UserGoldCoinFlowAmountListReq): BasePageRsp<UserGoldCoinFlowAmountListRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserGoldCoinFlowAmountList(req).execute().body()!! }

    }

    /**
     * Same service types as the suspend getUserFlowAmountList, but it calls the invite endpoint.
     */
    suspend fun getUserInviteFlowAmountList(req: UserFlowAmountListReq): BasePageRsp<UserFlowAmountListRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserInviteFlowAmountList(req).execute().body()!! }
    }

    suspend fun getUserInvitedIncome(): BaseRsp<GetUserInvitedIncomeRsp?> {
        return withContext(Dispatchers.IO) { accountService.getUserInvitedIncome().execute().body()!! }
    }

    /**
     * On an HTTP error status this throws NullPointerException instead of returning, so cleanup
     * placed after the call in the same block runs only if the caller catches or uses finally.
     */
    suspend fun loginOut(): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.loginOut().execute().body()!! }
    }

    suspend fun modifyUserInfo(req: ModifyUserInfoReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.modifyUserInfo(req).execute().body()!! }
    }

    suspend fun prefectUserInformation(req: UserInformationReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.prefectUserInformation(req).execute().body()!! }
    }

    /**
     * The three suspend red-envelope methods mirror their callback overloads one for one; each
     * throws instead of returning a failed reply.
     */
    suspend fun receiveNoviceUserRedEnvelope(): BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?> {
        return withContext(Dispatchers.IO) { accountService.receiveNoviceUserRedEnvelope().execute().body()!! }

    }

    suspend fun receiveNoviceUserRedEnvelope2(): BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?> {
        return withContext(Dispatchers.IO) { accountService.receiveNoviceUserRedEnvelope2().execute().body()!! }

    }

    suspend fun receiveNoviceUserRedEnvelope3(): BaseRsp<ReceiveNoviceUserRedEnvelopeRsp?> {
        return withContext(Dispatchers.IO) { accountService.receiveNoviceUserRedEnvelope3().execute().body()!! }

    }

    /**
     * The String is passed through unchanged. A null body from the server throws at the !! rather
     * than returning.
     */
    suspend fun reportMD5(req: String): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.reportMD5(req).execute().body()!! }
    }

    suspend fun setTaskOn(): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.setTaskOn().execute().body()!! }
    }

    suspend fun setUserPushId(req: SetUserPushIdReq): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.setUserPushId(req).execute().body()!! }
    }

    /**
     * Last suspend overload. Like the rest, it blocks an IO thread for the whole request, so many
     * concurrent calls each hold one IO thread until their reply arrives.
     */
    suspend fun welcomeAward(): BaseRsp<Any?> {
        return withContext(Dispatchers.IO) { accountService.welcomeAward().execute().body()!! }
    }




}
