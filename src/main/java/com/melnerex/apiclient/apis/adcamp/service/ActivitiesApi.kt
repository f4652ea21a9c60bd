/*
 * Turns app calls into Retrofit requests on ActivitiesService and hands back the decoded reply.
 * Every wrapper passes its optional request object to the service method of the same name. It gets
 * back a BaseRsp or, for the three log and list endpoints, a paged BasePageRsp. Nothing is cached
 * between calls, and no wrapper depends on another having run first. The only shared path is the
 * activitiesService getter, which needs RetrofitProvider.instance to be set. The two forms differ
 * in where errors land: a value passed to the lambda, or an exception thrown into the coroutine.
 */
package com.melnerex.apiclient.apis.adcamp.service

import app.network.client.RetrofitProvider

import com.melnerex.apiclient.apis.adcamp.ApiConfig
import com.melnerex.apiclient.apis.adcamp.models.BasePageRsp
import com.melnerex.apiclient.apis.adcamp.models.BaseRsp
import com.melnerex.apiclient.apis.adcamp.models.BoxNumberDTO
import com.melnerex.apiclient.apis.adcamp.models.CheckAppAppMarketCommentRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckNewbieTaskCompletedRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCompleteBaskIncomeTaskRsp
import com.melnerex.apiclient.apis.adcamp.models.CheckWithdrawRsp
import com.melnerex.apiclient.apis.adcamp.models.CommonTask
import com.melnerex.apiclient.apis.adcamp.models.DoubleChineseOnlineRewardReq
import com.melnerex.apiclient.apis.adcamp.models.DoubleLuckWheel3PrizeReq
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultReq
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultRsp
import com.melnerex.apiclient.apis.adcamp.models.GetBrowseStrategyPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardReq
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardRsp
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.GetDailyTaskDTO
import com.melnerex.apiclient.apis.adcamp.models.GetInvitationRankListRsp
import com.melnerex.apiclient.apis.adcamp.models.GetJobCenterList
import com.melnerex.apiclient.apis.adcamp.models.GetLuckyWheel3PrizeInfoRsp
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeRankListRsp
import com.melnerex.apiclient.apis.adcamp.models.GetOpenCalendarReminderPrizeRsp
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp
import com.melnerex.apiclient.apis.adcamp.models.GetScratchTicketIconsRsp
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterList
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardReq
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinListRsp
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinReq
import com.melnerex.apiclient.apis.adcamp.models.GetWithdrawRecordHorseraceLampsRsp
import com.melnerex.apiclient.apis.adcamp.models.LuckWheel3UserPrize
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2LogReq
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2Rsp
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2UserInfo
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheelRewardLog
import com.melnerex.apiclient.apis.adcamp.models.OpenBoxRsp
import com.melnerex.apiclient.apis.adcamp.models.failedRsp
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketReq
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketRsp
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelReq
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelRsp
import com.melnerex.apiclient.apis.adcamp.models.SameDayTaskDTO
import com.miroto.newapi.cashback.gen.models.GetScratchTicketListReq as ScratchTicketItemReq
import com.miroto.newapi.cashback.gen.models.ScratchTicketItemRsp
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLog
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLogReq
import com.melnerex.apiclient.apis.adcamp.models.SportTaskReq

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Groups the activity endpoints of ActivitiesService. Each endpoint appears twice under the same
 * name. The callback form queues the call and reports non-null bodies, or a failed reply on a
 * failure. The suspend form runs the call on Dispatchers.IO and throws on failure. Both forms of
 * each endpoint use the same request and response types, so a type change to one should be
 * mirrored in the other.
 */
object ActivitiesApi {

    /**
     * The custom getter runs on every access. Each wrapper below therefore calls instance,
     * createRetrofit and create again, and no service object is reused between calls. The !!
     * throws NullPointerException if instance returns null. That happens synchronously inside
     * the wrapper, before any request is queued. In the callback wrappers it reaches the caller
     * directly rather than going to onFailure.
     */
    val activitiesService: ActivitiesService
        get() = RetrofitProvider.instance!!
            .createRetrofit(ApiConfig.instance)
            .create(ActivitiesService::class.java)

    /**
     * Takes no request argument, so the request is fixed entirely by the ActivitiesService
     * declaration. Retrofit calls exactly one of onResponse or onFailure, so the lambda runs at
     * most once. It runs on a decoded body or on a failure. It does not run when body() is null,
     * as it is for any non-2xx status such as 404 or 500, where the payload sits in errorBody
     * instead.
     */
    fun checkAppAppMarketComment(callback: (BaseRsp<CheckAppAppMarketCommentRsp>) -> Unit) {
        // enqueue returns at once, and the Call is neither kept nor returned. Once this method
        // returns, the caller has no handle to cancel the request.
        activitiesService.checkAppAppMarketComment().enqueue(object : Callback<BaseRsp<CheckAppAppMarketCommentRsp>> {
            override fun onResponse(call: Call<BaseRsp<CheckAppAppMarketCommentRsp>>, response: Response<BaseRsp<CheckAppAppMarketCommentRsp>>) {
                // The decoded BaseRsp is passed on as is. Nothing here reads its fields, so
                // judging the server's answer inside it is left to the caller's lambda.
                response.body()?.let { callback(it) }
            }

            // Failures end here: no network, a timeout, a converter exception, or a cancelled
            // call. The callback gets a failed reply with isSuccess false. Every callback wrapper
            // in this object follows this same rule.
            override fun onFailure(call: Call<BaseRsp<CheckAppAppMarketCommentRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The BaseRsp type argument must match the one ActivitiesService declares. Call<T>.enqueue
     * takes a Callback<T>, so changing CheckNewbieTaskCompletedRsp here alone stops the enqueue
     * line from compiling.
     */
    fun checkNewbieTaskCompleted(callback: (BaseRsp<CheckNewbieTaskCompletedRsp>) -> Unit) {
        activitiesService.checkNewbieTaskCompleted().enqueue(object : Callback<BaseRsp<CheckNewbieTaskCompletedRsp>> {
            override fun onResponse(call: Call<BaseRsp<CheckNewbieTaskCompletedRsp>>, response: Response<BaseRsp<CheckNewbieTaskCompletedRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<CheckNewbieTaskCompletedRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The wrapper does not inspect the decoded CheckUserCompleteBaskIncomeTaskRsp. Any decision
     * based on it belongs to the caller's lambda.
     */
    fun checkUserCompleteBaskIncomeTask(callback: (BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>) -> Unit) {
        activitiesService.checkUserCompleteBaskIncomeTask().enqueue(object : Callback<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>> {
            override fun onResponse(call: Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>, response: Response<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no argument, so repeated calls send identical requests. Each call is still a separate
     * Call with its own lambda invocation.
     */
    fun checkWithdraw(callback: (BaseRsp<CheckWithdrawRsp>) -> Unit) {
        activitiesService.checkWithdraw().enqueue(object : Callback<BaseRsp<CheckWithdrawRsp>> {
            override fun onResponse(call: Call<BaseRsp<CheckWithdrawRsp>>, response: Response<BaseRsp<CheckWithdrawRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<CheckWithdrawRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * DoubleChineseOnlineRewardReq is handed to the service unchanged. Whether it goes out as a
     * body, a query or fields is set by the annotations on ActivitiesService, not here. The reply
     * is typed BaseRsp<Any>, so its data has no declared shape and the caller must cast it or
     * ignore it.
     */
    fun doubleChineseOnlineReward(req: DoubleChineseOnlineRewardReq, callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.doubleChineseOnlineReward(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes DoubleLuckWheel3PrizeReq but gets back only an untyped BaseRsp<Any>. The lambda mostly
     * tells the caller whether a decoded 2xx reply arrived or the call failed.
     */
    fun doubleLuckWheel3Prize(req: DoubleLuckWheel3PrizeReq, callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.doubleLuckWheel3Prize(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Unlike doubleChineseOnlineReward and doubleLuckWheel3Prize, this takes no request argument.
     * What it sends is fixed by the service declaration and the Retrofit setup.
     */
    fun doubleOpenBox(callback: (BaseRsp<DoubleOpenBoxRsp>) -> Unit) {
        activitiesService.doubleOpenBox().enqueue(object : Callback<BaseRsp<DoubleOpenBoxRsp>> {
            override fun onResponse(call: Call<BaseRsp<DoubleOpenBoxRsp>>, response: Response<BaseRsp<DoubleOpenBoxRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<DoubleOpenBoxRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into LuckWheel3UserPrize, a different type from the GetLuckyWheel3PrizeInfoRsp of
     * getLuckyWheel3PrizeInfo. One handler cannot take both replies without a mapping step, even
     * though the names are close.
     */
    fun fetchLuckWheel3Prize(callback: (BaseRsp<LuckWheel3UserPrize>) -> Unit) {
        activitiesService.fetchLuckWheel3Prize().enqueue(object : Callback<BaseRsp<LuckWheel3UserPrize>> {
            override fun onResponse(call: Call<BaseRsp<LuckWheel3UserPrize>>, response: Response<BaseRsp<LuckWheel3UserPrize>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<LuckWheel3UserPrize>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Uses a matched pair of adcamp models, ForeknowScratchTicketResultReq in and
     * ForeknowScratchTicketResultRsp out. openScratchTicket and the scratch-ticket list and log
     * calls instead use types from the cashback.gen models package.
     */
    fun foreknowScratchTicketResult(req: ForeknowScratchTicketResultReq, callback: (BaseRsp<ForeknowScratchTicketResultRsp>) -> Unit) {
        activitiesService.foreknowScratchTicketResult(req).enqueue(object : Callback<BaseRsp<ForeknowScratchTicketResultRsp>> {
            override fun onResponse(call: Call<BaseRsp<ForeknowScratchTicketResultRsp>>, response: Response<BaseRsp<ForeknowScratchTicketResultRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<ForeknowScratchTicketResultRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Shares GetCommentPrizeRsp with getSuggestBBWYPrize. A change to that model affects the
     * callback and suspend forms of both wrappers at once.
     */
    fun getAppMarketCommentPrize(callback: (BaseRsp<GetCommentPrizeRsp>) -> Unit) {
        activitiesService.getAppMarketCommentPrize().enqueue(object : Callback<BaseRsp<GetCommentPrizeRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetCommentPrizeRsp>>, response: Response<BaseRsp<GetCommentPrizeRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetCommentPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * getBoxNumber, openBox and doubleOpenBox each decode to their own type and run as independent
     * requests. Nothing here orders them. If a caller needs the box number read after an open, it
     * must start this call from inside the open call's lambda.
     */
    fun getBoxNumber(callback: (BaseRsp<BoxNumberDTO>) -> Unit) {
        activitiesService.getBoxNumber().enqueue(object : Callback<BaseRsp<BoxNumberDTO>> {
            override fun onResponse(call: Call<BaseRsp<BoxNumberDTO>>, response: Response<BaseRsp<BoxNumberDTO>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<BoxNumberDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request and decodes into GetBrowseStrategyPrizeRsp. The decoded object goes
     * straight to the lambda, and none of its fields are checked.
     */
    fun getBrowseStrategyPrize(callback: (BaseRsp<GetBrowseStrategyPrizeRsp>) -> Unit) {
        activitiesService.getBrowseStrategyPrize().enqueue(object : Callback<BaseRsp<GetBrowseStrategyPrizeRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetBrowseStrategyPrizeRsp>>, response: Response<BaseRsp<GetBrowseStrategyPrizeRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetBrowseStrategyPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Named like doubleChineseOnlineReward, but typed differently: this returns
     * GetChineseOnlineRewardRsp, while the other returns BaseRsp<Any>. Each enqueue returns before
     * its reply arrives. To run them in sequence, the second call must be started from the first
     * call's lambda.
     */
    fun getChineseOnlineReward(req: GetChineseOnlineRewardReq, callback: (BaseRsp<GetChineseOnlineRewardRsp>) -> Unit) {
        activitiesService.getChineseOnlineReward(req).enqueue(object : Callback<BaseRsp<GetChineseOnlineRewardRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetChineseOnlineRewardRsp>>, response: Response<BaseRsp<GetChineseOnlineRewardRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetChineseOnlineRewardRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * One of three wrappers that decode into GetPrizeHorseraceLampsRsp, with
     * getInvitationPrizeHorseraceLamps and getLuckyWheelPrizeHorseraceLamps. They differ only in
     * the service method called, so one handler can take any of their replies.
     */
    fun getGamePrizeHorseraceLamps(callback: (BaseRsp<GetPrizeHorseraceLampsRsp>) -> Unit) {
        activitiesService.getGamePrizeHorseraceLamps().enqueue(object : Callback<BaseRsp<GetPrizeHorseraceLampsRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, response: Response<BaseRsp<GetPrizeHorseraceLampsRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Matches getGamePrizeHorseraceLamps except for the service method. If both run at once, their
     * lambdas can fire in either order, because each call is queued on its own.
     */
    fun getInvitationPrizeHorseraceLamps(callback: (BaseRsp<GetPrizeHorseraceLampsRsp>) -> Unit) {
        activitiesService.getInvitationPrizeHorseraceLamps().enqueue(object : Callback<BaseRsp<GetPrizeHorseraceLampsRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, response: Response<BaseRsp<GetPrizeHorseraceLampsRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Has no page argument and returns a plain BaseRsp, unlike the three BasePageRsp wrappers. Its
     * failure path therefore goes through failedRsp.
     */
    fun getInvitationRankList(callback: (BaseRsp<GetInvitationRankListRsp>) -> Unit) {
        activitiesService.getInvitationRankList().enqueue(object : Callback<BaseRsp<GetInvitationRankListRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetInvitationRankListRsp>>, response: Response<BaseRsp<GetInvitationRankListRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetInvitationRankListRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * failedRsp(t) is passed here as a BaseRsp<GetJobCenterList>, and elsewhere as BaseRsp of
     * every other model. It must therefore be generic, with its type argument inferred from each
     * lambda's parameter type.
     */
    fun getJobCenterList(callback: (BaseRsp<GetJobCenterList>) -> Unit) {
        activitiesService.getJobCenterList().enqueue(object : Callback<BaseRsp<GetJobCenterList>> {
            override fun onResponse(call: Call<BaseRsp<GetJobCenterList>>, response: Response<BaseRsp<GetJobCenterList>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetJobCenterList>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into LuckyWheel2UserInfo, the same type luckyWheel2WatchVideo returns, so one
     * handler can take the reply of either call.
     */
    fun getLuckyWheel2UserInfo(callback: (BaseRsp<LuckyWheel2UserInfo>) -> Unit) {
        activitiesService.getLuckyWheel2UserInfo().enqueue(object : Callback<BaseRsp<LuckyWheel2UserInfo>> {
            override fun onResponse(call: Call<BaseRsp<LuckyWheel2UserInfo>>, response: Response<BaseRsp<LuckyWheel2UserInfo>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<LuckyWheel2UserInfo>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Kotlin picks between the two same-named forms by argument list. A call with a trailing
     * lambda resolves to this form. A call with no arguments resolves to the suspend form, which
     * compiles only inside a coroutine.
     */
    fun getLuckyWheel3PrizeInfo(callback: (BaseRsp<GetLuckyWheel3PrizeInfoRsp>) -> Unit) {
        activitiesService.getLuckyWheel3PrizeInfo().enqueue(object : Callback<BaseRsp<GetLuckyWheel3PrizeInfoRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetLuckyWheel3PrizeInfoRsp>>, response: Response<BaseRsp<GetLuckyWheel3PrizeInfoRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetLuckyWheel3PrizeInfoRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The third GetPrizeHorseraceLampsRsp wrapper. A lambda shared among the three gets no marker
     * of which request produced the reply.
     */
    fun getLuckyWheelPrizeHorseraceLamps(callback: (BaseRsp<GetPrizeHorseraceLampsRsp>) -> Unit) {
        activitiesService.getLuckyWheelPrizeHorseraceLamps().enqueue(object : Callback<BaseRsp<GetPrizeHorseraceLampsRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, response: Response<BaseRsp<GetPrizeHorseraceLampsRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetPrizeHorseraceLampsRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into GetMyApprenticeRankListRsp, a separate type from GetInvitationRankListRsp. The
     * two rank lists cannot share a handler without a mapping step.
     */
    fun getMyApprenticeRankList(callback: (BaseRsp<GetMyApprenticeRankListRsp>) -> Unit) {
        activitiesService.getMyApprenticeRankList().enqueue(object : Callback<BaseRsp<GetMyApprenticeRankListRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetMyApprenticeRankListRsp>>, response: Response<BaseRsp<GetMyApprenticeRankListRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetMyApprenticeRankListRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request, so a repeated call sends the same request again. Whether a second one is
     * accepted is up to the server. The wrapper does nothing to stop a second call while the first
     * is still in flight.
     */
    fun getOpenCalendarReminderPrize(callback: (BaseRsp<GetOpenCalendarReminderPrizeRsp>) -> Unit) {
        activitiesService.getOpenCalendarReminderPrize().enqueue(object : Callback<BaseRsp<GetOpenCalendarReminderPrizeRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetOpenCalendarReminderPrizeRsp>>, response: Response<BaseRsp<GetOpenCalendarReminderPrizeRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetOpenCalendarReminderPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Returns BaseRsp<GetScratchTicketIconsRsp> from the adcamp models, while the ticket list
     * comes back as BasePageRsp from getScratchTicketList. The two are separate requests and can
     * be issued in either order.
     */
    fun getScratchTicketIcons(callback: (BaseRsp<GetScratchTicketIconsRsp>) -> Unit) {
        activitiesService.getScratchTicketIcons().enqueue(object : Callback<BaseRsp<GetScratchTicketIconsRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetScratchTicketIconsRsp>>, response: Response<BaseRsp<GetScratchTicketIconsRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetScratchTicketIconsRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * ScratchTicketItemReq is an import alias for GetScratchTicketListReq from the cashback.gen
     * models, so the alias name appears only in this file. The reply is a BasePageRsp, not a
     * BaseRsp. The failure path below builds one directly instead of calling failedRsp.
     */
    fun getScratchTicketList(req: ScratchTicketItemReq, callback: (BasePageRsp<ScratchTicketItemRsp>) -> Unit) {
        activitiesService.getScratchTicketList(req).enqueue(object : Callback<BasePageRsp<ScratchTicketItemRsp>> {
            override fun onResponse(call: Call<BasePageRsp<ScratchTicketItemRsp>>, response: Response<BasePageRsp<ScratchTicketItemRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<ScratchTicketItemRsp>>, t: Throwable) {
                // Builds BasePageRsp(0, false) directly and leaves t unused. The lambda receives
                // the same object whether the failure was a timeout, a lost connection or a
                // converter error.
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * The List element type comes from the return type declared on ActivitiesService. The Callback
     * type argument here must match it exactly, or the enqueue call does not compile.
     */
    fun getSportTaskList(callback: (BaseRsp<List<CommonTask>>) -> Unit) {
        activitiesService.getSportTaskList().enqueue(object : Callback<BaseRsp<List<CommonTask>>> {
            override fun onResponse(call: Call<BaseRsp<List<CommonTask>>>, response: Response<BaseRsp<List<CommonTask>>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<CommonTask>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into the same GetCommentPrizeRsp as getAppMarketCommentPrize. A lambda shared
     * between the two gets no marker of which request produced the reply, so the caller must track
     * that itself.
     */
    fun getSuggestBBWYPrize(callback: (BaseRsp<GetCommentPrizeRsp>) -> Unit) {
        activitiesService.getSuggestBBWYPrize().enqueue(object : Callback<BaseRsp<GetCommentPrizeRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetCommentPrizeRsp>>, response: Response<BaseRsp<GetCommentPrizeRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetCommentPrizeRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Nothing here links this list to getTaskCenterReward. Any value the caller picks from the
     * GetTaskCenterList reply must be placed into a GetTaskCenterRewardReq by the caller.
     */
    fun getTaskCenterList(callback: (BaseRsp<GetTaskCenterList>) -> Unit) {
        activitiesService.getTaskCenterList().enqueue(object : Callback<BaseRsp<GetTaskCenterList>> {
            override fun onResponse(call: Call<BaseRsp<GetTaskCenterList>>, response: Response<BaseRsp<GetTaskCenterList>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetTaskCenterList>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * A repeated call with the same GetTaskCenterRewardReq sends the same values again. The
     * wrapper keeps no record of earlier calls that could block a duplicate.
     */
    fun getTaskCenterReward(req: GetTaskCenterRewardReq, callback: (BaseRsp<GetTaskCenterRewardRsp>) -> Unit) {
        activitiesService.getTaskCenterReward(req).enqueue(object : Callback<BaseRsp<GetTaskCenterRewardRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetTaskCenterRewardRsp>>, response: Response<BaseRsp<GetTaskCenterRewardRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetTaskCenterRewardRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Only a null body is filtered out. A 2xx reply whose BaseRsp holds an empty
     * List<SameDayTaskDTO> still reaches the lambda.
     */
    fun getTodayTask(callback: (BaseRsp<List<SameDayTaskDTO>>) -> Unit) {
        activitiesService.getTodayTask().enqueue(object : Callback<BaseRsp<List<SameDayTaskDTO>>> {
            override fun onResponse(call: Call<BaseRsp<List<SameDayTaskDTO>>>, response: Response<BaseRsp<List<SameDayTaskDTO>>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<List<SameDayTaskDTO>>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Returns a single GetDailyTaskDTO rather than a list, unlike getTodayTask and
     * getSportTaskList. The wrapper itself filters nothing.
     */
    fun getUnCompletedDailyTask(callback: (BaseRsp<GetDailyTaskDTO>) -> Unit) {
        activitiesService.getUnCompletedDailyTask().enqueue(object : Callback<BaseRsp<GetDailyTaskDTO>> {
            override fun onResponse(call: Call<BaseRsp<GetDailyTaskDTO>>, response: Response<BaseRsp<GetDailyTaskDTO>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetDailyTaskDTO>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes GetWalkCoinReq and gets back only an untyped BaseRsp<Any>, while getWalkCoinList
     * decodes into GetWalkCoinListRsp. A caller needing both must chain them through lambdas,
     * because neither call waits for the other.
     */
    fun getWalkCoin(req: GetWalkCoinReq, callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.getWalkCoin(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request argument. Its reply is independent of any getWalkCoin call that may still
     * be in flight.
     */
    fun getWalkCoinList(callback: (BaseRsp<GetWalkCoinListRsp>) -> Unit) {
        activitiesService.getWalkCoinList().enqueue(object : Callback<BaseRsp<GetWalkCoinListRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetWalkCoinListRsp>>, response: Response<BaseRsp<GetWalkCoinListRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetWalkCoinListRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into GetWithdrawRecordHorseraceLampsRsp, its own type, rather than the
     * GetPrizeHorseraceLampsRsp of the three other HorseraceLamps wrappers. It cannot go to their
     * shared handler.
     */
    fun getWithdrawRecordHorseraceLamps(callback: (BaseRsp<GetWithdrawRecordHorseraceLampsRsp>) -> Unit) {
        activitiesService.getWithdrawRecordHorseraceLamps().enqueue(object : Callback<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>> {
            override fun onResponse(call: Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>, response: Response<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Sends no request object and returns BaseRsp<Any>. A lambda that only needs to know a decoded
     * reply arrived can ignore the data entirely.
     */
    fun insertIntervalIncentiveVideoRecord(callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.insertIntervalIncentiveVideoRecord().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Paged like getScratchTicketList. The callback receives BasePageRsp of LuckyWheelRewardLog
     * when the body is non-null, and an empty failed page on a failure.
     */
    fun luckyWheel2Log(req: LuckyWheel2LogReq, callback: (BasePageRsp<LuckyWheelRewardLog>) -> Unit) {
        // The LuckyWheel2LogReq goes out unchanged, and each call issues exactly one request. If
        // the request carries paging values, a further page takes another call with a new request
        // object.
        activitiesService.luckyWheel2Log(req).enqueue(object : Callback<BasePageRsp<LuckyWheelRewardLog>> {
            override fun onResponse(call: Call<BasePageRsp<LuckyWheelRewardLog>>, response: Response<BasePageRsp<LuckyWheelRewardLog>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<LuckyWheelRewardLog>>, t: Throwable) {
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * Returns the same LuckyWheel2UserInfo type as getLuckyWheel2UserInfo. The wrapper does not
     * check that the server fills both replies alike.
     */
    fun luckyWheel2WatchVideo(callback: (BaseRsp<LuckyWheel2UserInfo>) -> Unit) {
        activitiesService.luckyWheel2WatchVideo().enqueue(object : Callback<BaseRsp<LuckyWheel2UserInfo>> {
            override fun onResponse(call: Call<BaseRsp<LuckyWheel2UserInfo>>, response: Response<BaseRsp<LuckyWheel2UserInfo>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<LuckyWheel2UserInfo>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Decodes into OpenBoxRsp, while doubleOpenBox returns DoubleOpenBoxRsp. Nothing here ties the
     * two, so if doubleOpenBox must follow, the caller starts it from this lambda.
     */
    fun openBox(callback: (BaseRsp<OpenBoxRsp>) -> Unit) {
        activitiesService.openBox().enqueue(object : Callback<BaseRsp<OpenBoxRsp>> {
            override fun onResponse(call: Call<BaseRsp<OpenBoxRsp>>, response: Response<BaseRsp<OpenBoxRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<OpenBoxRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Unlike the scratch-ticket wrappers that return BasePageRsp, this returns a plain BaseRsp.
     * Its failure path goes through failedRsp and passes the Throwable along.
     */
    fun openScratchTicket(req: OpenScratchTicketReq, callback: (BaseRsp<OpenScratchTicketRsp>) -> Unit) {
        activitiesService.openScratchTicket(req).enqueue(object : Callback<BaseRsp<OpenScratchTicketRsp>> {
            override fun onResponse(call: Call<BaseRsp<OpenScratchTicketRsp>>, response: Response<BaseRsp<OpenScratchTicketRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<OpenScratchTicketRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request and returns an untyped BaseRsp<Any>. The declared type gives the data no
     * shape, so the converter decides what object it holds.
     */
    fun openSystemNotice(callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.openSystemNotice().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Named like checkNewbieTaskCompleted, but the wrapper does not call that check first. Any
     * required order between the two is left to the caller.
     */
    fun receiveNewbieTaskReward(callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.receiveNewbieTaskReward().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Shares SportTaskReq with startSportTask. Because each wrapper only forwards the object, one
     * request instance passed to both sends the same values each time.
     */
    fun receiveSportTaskReward(req: SportTaskReq, callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.receiveSportTaskReward(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no argument, so the request carries nothing the caller chooses. Two calls send two
     * identical requests.
     */
    fun reportShareTask(callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.reportShareTask().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Unlike runLuckyWheel2, this takes a request object. Each call enqueues a new request, so two
     * quick calls send two requests, and each lambda runs on its own reply.
     */
    fun runLuckyWheel(req: RunLuckyWheelReq, callback: (BaseRsp<RunLuckyWheelRsp>) -> Unit) {
        activitiesService.runLuckyWheel(req).enqueue(object : Callback<BaseRsp<RunLuckyWheelRsp>> {
            override fun onResponse(call: Call<BaseRsp<RunLuckyWheelRsp>>, response: Response<BaseRsp<RunLuckyWheelRsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<RunLuckyWheelRsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Takes no request. Its LuckyWheel2Rsp differs from LuckyWheel2UserInfo, so user info after a
     * spin takes a separate getLuckyWheel2UserInfo call started from this lambda.
     */
    fun runLuckyWheel2(callback: (BaseRsp<LuckyWheel2Rsp>) -> Unit) {
        activitiesService.runLuckyWheel2().enqueue(object : Callback<BaseRsp<LuckyWheel2Rsp>> {
            override fun onResponse(call: Call<BaseRsp<LuckyWheel2Rsp>>, response: Response<BaseRsp<LuckyWheel2Rsp>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<LuckyWheel2Rsp>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The third BasePageRsp wrapper. ScratchTicketRewardLogReq and ScratchTicketRewardLog both
     * come from the cashback.gen models package.
     */
    fun scratchTicketRewardLog(req: ScratchTicketRewardLogReq, callback: (BasePageRsp<ScratchTicketRewardLog>) -> Unit) {
        activitiesService.scratchTicketRewardLog(req).enqueue(object : Callback<BasePageRsp<ScratchTicketRewardLog>> {
            override fun onResponse(call: Call<BasePageRsp<ScratchTicketRewardLog>>, response: Response<BasePageRsp<ScratchTicketRewardLog>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BasePageRsp<ScratchTicketRewardLog>>, t: Throwable) {
                // Same fixed BasePageRsp(0, false) as the other two paged wrappers, and t is left
                // unused here too.
                callback(BasePageRsp(0, false))
            }
        })
    }

    /**
     * Uses the same SportTaskReq type as receiveSportTaskReward. The wrapper does not enforce that
     * this call comes before the reward call.
     */
    fun startSportTask(req: SportTaskReq, callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.startSportTask(req).enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * Sends no request and returns an untyped BaseRsp<Any>. Typed data needed afterwards comes
     * from another call, such as getLuckyWheel3PrizeInfo, started inside this lambda.
     */
    fun watchVideoToGetLuckWheel3Chance(callback: (BaseRsp<Any>) -> Unit) {
        activitiesService.watchVideoToGetLuckWheel3Chance().enqueue(object : Callback<BaseRsp<Any>> {
            override fun onResponse(call: Call<BaseRsp<Any>>, response: Response<BaseRsp<Any>>) {
                response.body()?.let { callback(it) }
            }

            override fun onFailure(call: Call<BaseRsp<Any>>, t: Throwable) {
                callback(failedRsp(t))
            }
        })
    }

    /**
     * The blocking execute() runs on an IO worker while the caller suspends. An IOException from
     * execute(), or the NullPointerException from the !!, passes out of withContext unchanged.
     * Nothing here turns it into failedRsp.
     */
    suspend fun checkAppAppMarketComment(): BaseRsp<CheckAppAppMarketCommentRsp> =
        withContext(Dispatchers.IO) {
            // body() is null for every non-2xx status. A 401 or 500 reply ends in a
            // NullPointerException here rather than an HTTP-specific exception, and the status
            // code does not reach the caller.
            activitiesService.checkAppAppMarketComment().execute().body()!!
        }

    /**
     * If the coroutine is cancelled while execute() blocks, the request itself keeps running.
     * withContext waits for it to finish, then throws CancellationException and discards the body.
     */
    suspend fun checkNewbieTaskCompleted(): BaseRsp<CheckNewbieTaskCompletedRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.checkNewbieTaskCompleted().execute().body()!!
        }

    suspend fun checkUserCompleteBaskIncomeTask(): BaseRsp<CheckUserCompleteBaskIncomeTaskRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.checkUserCompleteBaskIncomeTask().execute().body()!!
        }

    /**
     * Within one coroutine the suspend forms run in call order. Calling checkWithdraw and then
     * another wrapper sends the second request only after this body is decoded, unlike the
     * callback forms.
     */
    suspend fun checkWithdraw(): BaseRsp<CheckWithdrawRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.checkWithdraw().execute().body()!!
        }

    suspend fun doubleChineseOnlineReward(req: DoubleChineseOnlineRewardReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.doubleChineseOnlineReward(req).execute().body()!!
        }

    suspend fun doubleLuckWheel3Prize(req: DoubleLuckWheel3PrizeReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.doubleLuckWheel3Prize(req).execute().body()!!
        }

    /**
     * Each suspend call holds one IO thread for the whole blocking execute(). Dispatchers.IO
     * allows 64 threads by default, or more if there are more cores, so further concurrent calls
     * wait for a free thread.
     */
    suspend fun doubleOpenBox(): BaseRsp<DoubleOpenBoxRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.doubleOpenBox().execute().body()!!
        }

    suspend fun fetchLuckWheel3Prize(): BaseRsp<LuckWheel3UserPrize> =
        withContext(Dispatchers.IO) {
            activitiesService.fetchLuckWheel3Prize().execute().body()!!
        }

    suspend fun foreknowScratchTicketResult(req: ForeknowScratchTicketResultReq): BaseRsp<ForeknowScratchTicketResultRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.foreknowScratchTicketResult(req).execute().body()!!
        }

    suspend fun getAppMarketCommentPrize(): BaseRsp<GetCommentPrizeRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getAppMarketCommentPrize().execute().body()!!
        }

    /**
     * A malformed body makes the converter throw from execute() itself. It never reaches the !!
     * check, and the caller sees the converter's exception instead.
     */
    suspend fun getBoxNumber(): BaseRsp<BoxNumberDTO> =
        withContext(Dispatchers.IO) {
            activitiesService.getBoxNumber().execute().body()!!
        }

    suspend fun getBrowseStrategyPrize(): BaseRsp<GetBrowseStrategyPrizeRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getBrowseStrategyPrize().execute().body()!!
        }

    suspend fun getChineseOnlineReward(req: GetChineseOnlineRewardReq): BaseRsp<GetChineseOnlineRewardRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getChineseOnlineReward(req).execute().body()!!
        }

    suspend fun getGamePrizeHorseraceLamps(): BaseRsp<GetPrizeHorseraceLampsRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getGamePrizeHorseraceLamps().execute().body()!!
        }

    suspend fun getInvitationPrizeHorseraceLamps(): BaseRsp<GetPrizeHorseraceLampsRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getInvitationPrizeHorseraceLamps().execute().body()!!
        }

    suspend fun getInvitationRankList(): BaseRsp<GetInvitationRankListRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getInvitationRankList().execute().body()!!
        }

    suspend fun getJobCenterList(): BaseRsp<GetJobCenterList> =
        withContext(Dispatchers.IO) {
            activitiesService.getJobCenterList().execute().body()!!
        }

    /**
     * The activitiesService getter also runs inside this block, on the IO thread. A null
     * RetrofitProvider.instance throws there and reaches the awaiting coroutine as an exception.
     */
    suspend fun getLuckyWheel2UserInfo(): BaseRsp<LuckyWheel2UserInfo> =
        withContext(Dispatchers.IO) {
            activitiesService.getLuckyWheel2UserInfo().execute().body()!!
        }

    suspend fun getLuckyWheel3PrizeInfo(): BaseRsp<GetLuckyWheel3PrizeInfoRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getLuckyWheel3PrizeInfo().execute().body()!!
        }

    suspend fun getLuckyWheelPrizeHorseraceLamps(): BaseRsp<GetPrizeHorseraceLampsRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getLuckyWheelPrizeHorseraceLamps().execute().body()!!
        }

    suspend fun getMyApprenticeRankList(): BaseRsp<GetMyApprenticeRankListRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getMyApprenticeRankList().execute().body()!!
        }

    suspend fun getOpenCalendarReminderPrize(): BaseRsp<GetOpenCalendarReminderPrizeRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getOpenCalendarReminderPrize().execute().body()!!
        }

    suspend fun getScratchTicketIcons(): BaseRsp<GetScratchTicketIconsRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getScratchTicketIcons().execute().body()!!
        }

    /**
     * On failure this form throws, where the callback form of this paged call returns
     * BasePageRsp(0, false). The two forms of the same endpoint report errors differently.
     */
    suspend fun getScratchTicketList(req: ScratchTicketItemReq): BasePageRsp<ScratchTicketItemRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getScratchTicketList(req).execute().body()!!
        }

    suspend fun getSportTaskList(): BaseRsp<List<CommonTask>> =
        withContext(Dispatchers.IO) {
            activitiesService.getSportTaskList().execute().body()!!
        }

    suspend fun getSuggestBBWYPrize(): BaseRsp<GetCommentPrizeRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getSuggestBBWYPrize().execute().body()!!
        }

    suspend fun getTaskCenterList(): BaseRsp<GetTaskCenterList> =
        withContext(Dispatchers.IO) {
            activitiesService.getTaskCenterList().execute().body()!!
        }

    suspend fun getTaskCenterReward(req: GetTaskCenterRewardReq): BaseRsp<GetTaskCenterRewardRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getTaskCenterReward(req).execute().body()!!
        }

    suspend fun getTodayTask(): BaseRsp<List<SameDayTaskDTO>> =
        withContext(Dispatchers.IO) {
            activitiesService.getTodayTask().execute().body()!!
        }

    suspend fun getUnCompletedDailyTask(): BaseRsp<GetDailyTaskDTO> =
        withContext(Dispatchers.IO) {
            activitiesService.getUnCompletedDailyTask().execute().body()!!
        }

    /**
     * The !! guarantees a non-null BaseRsp<Any>. The untyped data inside it still needs a cast by
     * the caller.
     */
    suspend fun getWalkCoin(req: GetWalkCoinReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.getWalkCoin(req).execute().body()!!
        }

    suspend fun getWalkCoinList(): BaseRsp<GetWalkCoinListRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getWalkCoinList().execute().body()!!
        }

    suspend fun getWithdrawRecordHorseraceLamps(): BaseRsp<GetWithdrawRecordHorseraceLampsRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.getWithdrawRecordHorseraceLamps().execute().body()!!
        }

    suspend fun insertIntervalIncentiveVideoRecord(): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.insertIntervalIncentiveVideoRecord().execute().body()!!
        }

    /**
     * Each call builds a new Call through the service. execute(), which Retrofit allows once per
     * Call, is never run twice on the same object.
     */
    suspend fun luckyWheel2Log(req: LuckyWheel2LogReq): BasePageRsp<LuckyWheelRewardLog> =
        withContext(Dispatchers.IO) {
            activitiesService.luckyWheel2Log(req).execute().body()!!
        }

    suspend fun luckyWheel2WatchVideo(): BaseRsp<LuckyWheel2UserInfo> =
        withContext(Dispatchers.IO) {
            activitiesService.luckyWheel2WatchVideo().execute().body()!!
        }

    suspend fun openBox(): BaseRsp<OpenBoxRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.openBox().execute().body()!!
        }

    suspend fun openScratchTicket(req: OpenScratchTicketReq): BaseRsp<OpenScratchTicketRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.openScratchTicket(req).execute().body()!!
        }

    suspend fun openSystemNotice(): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.openSystemNotice().execute().body()!!
        }

    suspend fun receiveNewbieTaskReward(): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.receiveNewbieTaskReward().execute().body()!!
        }

    suspend fun receiveSportTaskReward(req: SportTaskReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.receiveSportTaskReward(req).execute().body()!!
        }

    suspend fun reportShareTask(): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.reportShareTask().execute().body()!!
        }

    /**
     * Nothing retries. A failed execute() throws once, and the coroutine decides whether to call
     * runLuckyWheel again with the same RunLuckyWheelReq.
     */
    suspend fun runLuckyWheel(req: RunLuckyWheelReq): BaseRsp<RunLuckyWheelRsp> =
        withContext(Dispatchers.IO) {
            activitiesService.runLuckyWheel(req).execute().body()!!
        }

    suspend fun runLuckyWheel2(): BaseRsp<LuckyWheel2Rsp> =
        withContext(Dispatchers.IO) {
            activitiesService.runLuckyWheel2().execute().body()!!
        }

    suspend fun scratchTicketRewardLog(req: ScratchTicketRewardLogReq): BasePageRsp<ScratchTicketRewardLog> =
        withContext(Dispatchers.IO) {
            activitiesService.scratchTicketRewardLog(req).execute().body()!!
        }

    suspend fun startSportTask(req: SportTaskReq): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.startSportTask(req).execute().body()!!
        }

    /**
     * Called from a main-thread coroutine, this does not block that thread. The switch to
     * Dispatchers.IO happens before execute(), and the body is handed back after it finishes.
     */
    suspend fun watchVideoToGetLuckWheel3Chance(): BaseRsp<Any> =
        withContext(Dispatchers.IO) {
            activitiesService.watchVideoToGetLuckWheel3Chance().execute().body()!!
        }
}
