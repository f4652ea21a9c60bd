/*
 * Declares the activity and reward endpoints as a Retrofit interface. Retrofit generates the
 * implementation, and each method returns an unsent Call that posts its argument as the body to
 * one fixed path. Most paths sit under /activities, while the scratch-ticket endpoints post under
 * /reward. Each String-bodied endpoint has a no-argument default that forwards to it; the
 * endpoints taking a request model have none. Replies are BaseRsp, except the three paged ones,
 * which use BasePageRsp. A Call runs once, so a retry needs clone() or a fresh call.
 */
package com.melnerex.apiclient.apis.adcamp.service;

import com.melnerex.apiclient.apis.adcamp.models.BoxNumberDTO;
import com.melnerex.apiclient.apis.adcamp.models.CheckAppAppMarketCommentRsp;
import com.melnerex.apiclient.apis.adcamp.models.CheckNewbieTaskCompletedRsp;
import com.melnerex.apiclient.apis.adcamp.models.CheckUserCompleteBaskIncomeTaskRsp;
import com.melnerex.apiclient.apis.adcamp.models.CheckWithdrawRsp;
import com.melnerex.apiclient.apis.adcamp.models.CommonTask;
import com.melnerex.apiclient.apis.adcamp.models.DoubleChineseOnlineRewardReq;
import com.melnerex.apiclient.apis.adcamp.models.DoubleLuckWheel3PrizeReq;
import com.melnerex.apiclient.apis.adcamp.models.DoubleOpenBoxRsp;
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultReq;
import com.melnerex.apiclient.apis.adcamp.models.ForeknowScratchTicketResultRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetBrowseStrategyPrizeRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardReq;
import com.melnerex.apiclient.apis.adcamp.models.GetChineseOnlineRewardRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetCommentPrizeRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetDailyTaskDTO;
import com.melnerex.apiclient.apis.adcamp.models.GetInvitationRankListRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetJobCenterList;
import com.melnerex.apiclient.apis.adcamp.models.GetLuckyWheel3PrizeInfoRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeRankListRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetOpenCalendarReminderPrizeRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetPrizeHorseraceLampsRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetScratchTicketIconsRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterList;
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardReq;
import com.melnerex.apiclient.apis.adcamp.models.GetTaskCenterRewardRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinListRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetWalkCoinReq;
import com.melnerex.apiclient.apis.adcamp.models.GetWithdrawRecordHorseraceLampsRsp;
import com.melnerex.apiclient.apis.adcamp.models.LuckWheel3UserPrize;
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2LogReq;
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2Rsp;
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheel2UserInfo;
import com.melnerex.apiclient.apis.adcamp.models.LuckyWheelRewardLog;
import com.melnerex.apiclient.apis.adcamp.models.OpenBoxRsp;
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelReq;
import com.melnerex.apiclient.apis.adcamp.models.RunLuckyWheelRsp;
import com.melnerex.apiclient.apis.adcamp.models.SameDayTaskDTO;
import com.melnerex.apiclient.apis.adcamp.models.SportTaskReq;
import com.miroto.newapi.cashback.gen.models.BasePageRsp;
import com.miroto.newapi.cashback.gen.models.BaseRsp;
import com.miroto.newapi.cashback.gen.models.GetScratchTicketListReq;
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketReq;
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketRsp;
import com.miroto.newapi.cashback.gen.models.ScratchTicketItemRsp;
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLog;
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLogReq;
import java.util.List;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Declared in Java so that the platform types of its replies suit both of its callers:
 * ActivitiesApi reads BaseRsp<Any>, some suspend helpers beside it BaseRsp<Any?>.
 * A call without a business parameter posts "" as it, so the request envelope is still sent.
 */
public interface ActivitiesService {

    /**
     * Retrofit treats a leading slash as an absolute path and keeps only the host of the base URL,
     * so a path prefix on the base URL is not applied here.
     */
    @POST("/activities/check_app_app_market_comment")
    Call<BaseRsp<CheckAppAppMarketCommentRsp>> checkAppAppMarketComment(@Body String body);

    /**
     * Retrofit's proxy invokes this default method as plain Java, so it needs no annotation. Each
     * call builds a fresh Call through the annotated String overload.
     */
    default Call<BaseRsp<CheckAppAppMarketCommentRsp>> checkAppAppMarketComment() {
        return checkAppAppMarketComment("");
    }

    @POST("/activities/check_newbie_task_completed")
    Call<BaseRsp<CheckNewbieTaskCompletedRsp>> checkNewbieTaskCompleted(@Body String body);

    default Call<BaseRsp<CheckNewbieTaskCompletedRsp>> checkNewbieTaskCompleted() {
        return checkNewbieTaskCompleted("");
    }

    @POST("/activities/check_user_complete_bask_income_task")
    Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>> checkUserCompleteBaskIncomeTask(@Body String body);

    default Call<BaseRsp<CheckUserCompleteBaskIncomeTaskRsp>> checkUserCompleteBaskIncomeTask() {
        return checkUserCompleteBaskIncomeTask("");
    }

    @POST("/activities/check_withdraw")
    Call<BaseRsp<CheckWithdrawRsp>> checkWithdraw(@Body String body);

    default Call<BaseRsp<CheckWithdrawRsp>> checkWithdraw() {
        return checkWithdraw("");
    }

    /**
     * Posts a model but yields BaseRsp<Object>, whose payload has no declared model.
     * getChineseOnlineReward further down is the endpoint with a typed reply.
     */
    @POST("/activities/double_chinese_online_reward")
    Call<BaseRsp<Object>> doubleChineseOnlineReward(@Body DoubleChineseOnlineRewardReq req);

    @POST("/activities/double_luck_wheel3_prize")
    Call<BaseRsp<Object>> doubleLuckWheel3Prize(@Body DoubleLuckWheel3PrizeReq req);

    /**
     * doubleOpenBox and openBox use separate paths and separate reply types, DoubleOpenBoxRsp and
     * OpenBoxRsp, so a handler typed for one does not accept the other's result.
     */
    @POST("/activities/double_open_box")
    Call<BaseRsp<DoubleOpenBoxRsp>> doubleOpenBox(@Body String body);

    default Call<BaseRsp<DoubleOpenBoxRsp>> doubleOpenBox() {
        return doubleOpenBox("");
    }

    /**
     * The luck-wheel-3 endpoints are spread over this interface: fetchLuckWheel3Prize,
     * getLuckyWheel3PrizeInfo, doubleLuckWheel3Prize and watchVideoToGetLuckWheel3Chance. Only
     * doubleLuckWheel3Prize takes a request model.
     */
    @POST("/activities/fetch_luck_wheel3_prize")
    Call<BaseRsp<LuckWheel3UserPrize>> fetchLuckWheel3Prize(@Body String body);

    default Call<BaseRsp<LuckWheel3UserPrize>> fetchLuckWheel3Prize() {
        return fetchLuckWheel3Prize("");
    }

    /**
     * Posts under /reward rather than /activities, as do getScratchTicketList, openScratchTicket
     * and scratchTicketRewardLog. Its request and reply types come from this project's models
     * package, while the other three use the cashback gen models.
     */
    @POST("/reward/scratchticket_prereq")
    Call<BaseRsp<ForeknowScratchTicketResultRsp>> foreknowScratchTicketResult(@Body ForeknowScratchTicketResultReq req);

    /**
     * getAppMarketCommentPrize and getSuggestBBWYPrize reply with the same GetCommentPrizeRsp, so
     * a handler written for one fits the other.
     */
    @POST("/activities/app_market_comment_prize")
    Call<BaseRsp<GetCommentPrizeRsp>> getAppMarketCommentPrize(@Body String body);

    default Call<BaseRsp<GetCommentPrizeRsp>> getAppMarketCommentPrize() {
        return getAppMarketCommentPrize("");
    }

    @POST("/activities/box_number")
    Call<BaseRsp<BoxNumberDTO>> getBoxNumber(@Body String body);

    default Call<BaseRsp<BoxNumberDTO>> getBoxNumber() {
        return getBoxNumber("");
    }

    @POST("/activities/browse_strategy_prize")
    Call<BaseRsp<GetBrowseStrategyPrizeRsp>> getBrowseStrategyPrize(@Body String body);

    default Call<BaseRsp<GetBrowseStrategyPrizeRsp>> getBrowseStrategyPrize() {
        return getBrowseStrategyPrize("");
    }

    @POST("/activities/chinese_online_reward")
    Call<BaseRsp<GetChineseOnlineRewardRsp>> getChineseOnlineReward(@Body GetChineseOnlineRewardReq req);

    /**
     * The three prize_horserace_lamps endpoints for game, invitation and lucky wheel share
     * GetPrizeHorseraceLampsRsp and differ only in path. getWithdrawRecordHorseraceLamps has its
     * own reply type.
     */
    @POST("/activities/game_prize_horserace_lamps")
    Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getGamePrizeHorseraceLamps(@Body String body);

    default Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getGamePrizeHorseraceLamps() {
        return getGamePrizeHorseraceLamps("");
    }

    @POST("/activities/invitation_prize_horserace_lamps")
    Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getInvitationPrizeHorseraceLamps(@Body String body);

    default Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getInvitationPrizeHorseraceLamps() {
        return getInvitationPrizeHorseraceLamps("");
    }

    @POST("/activities/invitation_rank_list")
    Call<BaseRsp<GetInvitationRankListRsp>> getInvitationRankList(@Body String body);

    default Call<BaseRsp<GetInvitationRankListRsp>> getInvitationRankList() {
        return getInvitationRankList("");
    }

    @POST("/activities/job_center_list")
    Call<BaseRsp<GetJobCenterList>> getJobCenterList(@Body String body);

    default Call<BaseRsp<GetJobCenterList>> getJobCenterList() {
        return getJobCenterList("");
    }

    /**
     * getLuckyWheel2UserInfo and luckyWheel2WatchVideo both reply with LuckyWheel2UserInfo, so the
     * reply of either can be handled by the same code without conversion.
     */
    @POST("/activities/lucky_wheel2_user_info")
    Call<BaseRsp<LuckyWheel2UserInfo>> getLuckyWheel2UserInfo(@Body String body);

    default Call<BaseRsp<LuckyWheel2UserInfo>> getLuckyWheel2UserInfo() {
        return getLuckyWheel2UserInfo("");
    }

    @POST("/activities/lucky_wheel3_prize_info")
    Call<BaseRsp<GetLuckyWheel3PrizeInfoRsp>> getLuckyWheel3PrizeInfo(@Body String body);

    default Call<BaseRsp<GetLuckyWheel3PrizeInfoRsp>> getLuckyWheel3PrizeInfo() {
        return getLuckyWheel3PrizeInfo("");
    }

    @POST("/activities/lucky_wheel_prize_horserace_lamps")
    Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getLuckyWheelPrizeHorseraceLamps(@Body String body);

    default Call<BaseRsp<GetPrizeHorseraceLampsRsp>> getLuckyWheelPrizeHorseraceLamps() {
        return getLuckyWheelPrizeHorseraceLamps("");
    }

    @POST("/activities/my_apprentice_rank_list")
    Call<BaseRsp<GetMyApprenticeRankListRsp>> getMyApprenticeRankList(@Body String body);

    default Call<BaseRsp<GetMyApprenticeRankListRsp>> getMyApprenticeRankList() {
        return getMyApprenticeRankList("");
    }

    @POST("/activities/open_calendar_reminder_prize")
    Call<BaseRsp<GetOpenCalendarReminderPrizeRsp>> getOpenCalendarReminderPrize(@Body String body);

    default Call<BaseRsp<GetOpenCalendarReminderPrizeRsp>> getOpenCalendarReminderPrize() {
        return getOpenCalendarReminderPrize("");
    }

    @POST("/activities/scratch_ticket_icons")
    Call<BaseRsp<GetScratchTicketIconsRsp>> getScratchTicketIcons(@Body String body);

    default Call<BaseRsp<GetScratchTicketIconsRsp>> getScratchTicketIcons() {
        return getScratchTicketIcons("");
    }

    /**
     * Paged endpoints reply with BasePageRsp rather than the BaseRsp<List<...>> that
     * getSportTaskList and getTodayTask use, so the two kinds of envelope are unwrapped
     * differently.
     */
    @POST("/reward/scratchticket_list")
    Call<BasePageRsp<ScratchTicketItemRsp>> getScratchTicketList(@Body GetScratchTicketListReq req);

    /**
     * The reply is a plain list of CommonTask rows. startSportTask and receiveSportTaskReward post
     * a SportTaskReq rather than a row from this list.
     */
    @POST("/activities/sport_task_list")
    Call<BaseRsp<List<CommonTask>>> getSportTaskList(@Body String body);

    default Call<BaseRsp<List<CommonTask>>> getSportTaskList() {
        return getSportTaskList("");
    }

    @POST("/activities/suggest_bbwy_prize")
    Call<BaseRsp<GetCommentPrizeRsp>> getSuggestBBWYPrize(@Body String body);

    default Call<BaseRsp<GetCommentPrizeRsp>> getSuggestBBWYPrize() {
        return getSuggestBBWYPrize("");
    }

    @POST("/activities/task_center_list")
    Call<BaseRsp<GetTaskCenterList>> getTaskCenterList(@Body String body);

    default Call<BaseRsp<GetTaskCenterList>> getTaskCenterList() {
        return getTaskCenterList("");
    }

    /**
     * getTaskCenterList takes no argument, while this reward call posts a GetTaskCenterRewardReq
     * and replies with its own GetTaskCenterRewardRsp.
     */
    @POST("/activities/task_center_reward")
    Call<BaseRsp<GetTaskCenterRewardRsp>> getTaskCenterReward(@Body GetTaskCenterRewardReq req);

    @POST("/activities/today_task")
    Call<BaseRsp<List<SameDayTaskDTO>>> getTodayTask(@Body String body);

    default Call<BaseRsp<List<SameDayTaskDTO>>> getTodayTask() {
        return getTodayTask("");
    }

    @POST("/activities/un_completed_daily_task")
    Call<BaseRsp<GetDailyTaskDTO>> getUnCompletedDailyTask(@Body String body);

    default Call<BaseRsp<GetDailyTaskDTO>> getUnCompletedDailyTask() {
        return getUnCompletedDailyTask("");
    }

    /**
     * Posts a GetWalkCoinReq and returns an untyped payload; getWalkCoinList below is the typed
     * read.
     */
    @POST("/activities/walk_coin")
    Call<BaseRsp<Object>> getWalkCoin(@Body GetWalkCoinReq req);

    @POST("/activities/walk_coin_list")
    Call<BaseRsp<GetWalkCoinListRsp>> getWalkCoinList(@Body String body);

    default Call<BaseRsp<GetWalkCoinListRsp>> getWalkCoinList() {
        return getWalkCoinList("");
    }

    @POST("/activities/withdraw_record_horserace_lamps")
    Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>> getWithdrawRecordHorseraceLamps(@Body String body);

    default Call<BaseRsp<GetWithdrawRecordHorseraceLampsRsp>> getWithdrawRecordHorseraceLamps() {
        return getWithdrawRecordHorseraceLamps("");
    }

    @POST("/activities/insert_interval_incentive_video_record")
    Call<BaseRsp<Object>> insertIntervalIncentiveVideoRecord(@Body String body);

    default Call<BaseRsp<Object>> insertIntervalIncentiveVideoRecord() {
        return insertIntervalIncentiveVideoRecord("");
    }

    /**
     * This log is paged in BasePageRsp with LuckyWheelRewardLog rows. It is the only lucky-wheel-2
     * endpoint that posts a request model.
     */
    @POST("/activities/lucky_wheel2_log")
    Call<BasePageRsp<LuckyWheelRewardLog>> luckyWheel2Log(@Body LuckyWheel2LogReq req);

    @POST("/activities/lucky_wheel2_watch_video")
    Call<BaseRsp<LuckyWheel2UserInfo>> luckyWheel2WatchVideo(@Body String body);

    default Call<BaseRsp<LuckyWheel2UserInfo>> luckyWheel2WatchVideo() {
        return luckyWheel2WatchVideo("");
    }

    @POST("/activities/open_box")
    Call<BaseRsp<OpenBoxRsp>> openBox(@Body String body);

    default Call<BaseRsp<OpenBoxRsp>> openBox() {
        return openBox("");
    }

    /**
     * The request and reply types here come from the cashback gen models package, not this
     * project's models package, so imports must follow that.
     */
    @POST("/reward/scratchticket_open")
    Call<BaseRsp<OpenScratchTicketRsp>> openScratchTicket(@Body OpenScratchTicketReq req);

    @POST("/activities/open_system_notice")
    Call<BaseRsp<Object>> openSystemNotice(@Body String body);

    default Call<BaseRsp<Object>> openSystemNotice() {
        return openSystemNotice("");
    }

    @POST("/activities/receive_newbie_task_reward")
    Call<BaseRsp<Object>> receiveNewbieTaskReward(@Body String body);

    default Call<BaseRsp<Object>> receiveNewbieTaskReward() {
        return receiveNewbieTaskReward("");
    }

    /**
     * receiveSportTaskReward and startSportTask take the same SportTaskReq, so one built request
     * can be posted to both paths.
     */
    @POST("/activities/receive_sport_task_reward")
    Call<BaseRsp<Object>> receiveSportTaskReward(@Body SportTaskReq req);

    @POST("/activities/report_share_task")
    Call<BaseRsp<Object>> reportShareTask(@Body String body);

    default Call<BaseRsp<Object>> reportShareTask() {
        return reportShareTask("");
    }

    /**
     * runLuckyWheel posts a RunLuckyWheelReq and replies with RunLuckyWheelRsp. runLuckyWheel2
     * takes no model and replies with LuckyWheel2Rsp, so the two wheels' replies are not
     * interchangeable.
     */
    @POST("/activities/run_lucky_wheel")
    Call<BaseRsp<RunLuckyWheelRsp>> runLuckyWheel(@Body RunLuckyWheelReq req);

    @POST("/activities/run_lucky_wheel2")
    Call<BaseRsp<LuckyWheel2Rsp>> runLuckyWheel2(@Body String body);

    default Call<BaseRsp<LuckyWheel2Rsp>> runLuckyWheel2() {
        return runLuckyWheel2("");
    }

    @POST("/reward/scratchticket_log")
    Call<BasePageRsp<ScratchTicketRewardLog>> scratchTicketRewardLog(@Body ScratchTicketRewardLogReq req);

    @POST("/activities/start_sport_task")
    Call<BaseRsp<Object>> startSportTask(@Body SportTaskReq req);

    /**
     * Yields BaseRsp<Object>, so the reply carries no declared payload and callers read only its
     * envelope. fetchLuckWheel3Prize is where a typed luck-wheel-3 prize comes back.
     */
    @POST("/activities/watch_video_to_get_luck_wheel3_chance")
    Call<BaseRsp<Object>> watchVideoToGetLuckWheel3Chance(@Body String body);

    default Call<BaseRsp<Object>> watchVideoToGetLuckWheel3Chance() {
        return watchVideoToGetLuckWheel3Chance("");
    }
}
