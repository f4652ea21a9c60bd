/*
 * Declares the reward endpoints as a Retrofit interface. Each method maps to one POST path under
 * /reward and sends its argument as the request body. The reply arrives wrapped in BaseRsp, or in
 * BasePageRsp for paged lists. Most methods return an RxJava Observable, which sends the request
 * only when subscribed and again on each new subscription. The two short-timer methods return a
 * Retrofit Call that the caller must execute or enqueue. The interface keeps no state, and the
 * shown code sets no order between calls.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.enums.PrizeType
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CommonPrizeResult
import com.miroto.newapi.cashback.gen.models.DoubleChengyuPrizeReq
import com.miroto.newapi.cashback.gen.models.EarnCenterTaskInfo
import com.miroto.newapi.cashback.gen.models.EcpmInfoReq
import com.miroto.newapi.cashback.gen.models.FlippingOneCardReq
import com.miroto.newapi.cashback.gen.models.ForeknowScratchTicketResultReq
import com.miroto.newapi.cashback.gen.models.ForeknowScratchTicketResultRsp
import com.miroto.newapi.cashback.gen.models.GetChengyuPrizeReq
import com.miroto.newapi.cashback.gen.models.GetChengyuPrizeRsp
import com.miroto.newapi.cashback.gen.models.GetLuckyWheelLampsRsp
import com.miroto.newapi.cashback.gen.models.GetRankRsp
import com.miroto.newapi.cashback.gen.models.GetRedPacketInfoReq
import com.miroto.newapi.cashback.gen.models.GetRedPacketPrizeReq
import com.miroto.newapi.cashback.gen.models.GetScratchTicketListReq
import com.miroto.newapi.cashback.gen.models.InstantRedPacketInfo
import com.miroto.newapi.cashback.gen.models.LuckyWheelLogReq
import com.miroto.newapi.cashback.gen.models.LuckyWheelPrizeDto
import com.miroto.newapi.cashback.gen.models.LuckyWheelRsp
import com.miroto.newapi.cashback.gen.models.LuckyWheelUserInfo
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketReq
import com.miroto.newapi.cashback.gen.models.OpenScratchTicketRsp
import com.miroto.newapi.cashback.gen.models.PlayAgainInfo
import com.miroto.newapi.cashback.gen.models.RedpacktInfo
import com.miroto.newapi.cashback.gen.models.ScratchTicketItemRsp
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLog
import com.miroto.newapi.cashback.gen.models.ScratchTicketRewardLogReq
import com.miroto.newapi.cashback.gen.models.ShortTimerReq
import com.miroto.newapi.cashback.gen.models.ShortTimerRsp
import com.miroto.newapi.cashback.gen.models.TimerRewardReq
import com.miroto.newapi.cashback.gen.models.WatchDJTimerRewardReq

import io.reactivex.Observable

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit generates the implementation. Because every path here starts with a slash, it is
 * resolved from the root of the base URL's host, so any path segment in the base URL is dropped.
 */
interface RewardService {

    /**
     * 获取每日签到信息列表
     */
    @POST("/reward/daily_check_info")
    fun getDailyCheckInfoList(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>

    /**
     * 每日签到
     */
    @POST("/reward/daily_check_in")
    fun dailyCheckIn(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * 获取每日红包信息
     */
    @POST("/reward/redpacket_info")
    fun getTodayRedPacketInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>


    /**
     * 开启红包宝箱
     */
    @POST("/reward/open_redpacket")
    fun watchVideoOpenRedPacket(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * Sends the PrizeType value itself as the body, so its form on the wire depends on how the
     * configured converter serializes that enum. The prize state comes back as CommonPrizeResult.
     */
    @POST("/reward/other_prize_info")
    fun getOtherPrizeInfo(@Body req: PrizeType): Observable<BaseRsp<CommonPrizeResult>>

    /**
     * Claim counterpart of getOtherPrizeInfo with the same PrizeType body. The reply carries a
     * single Double instead of a CommonPrizeResult.
     */
    @POST("/reward/other_prize")
    fun getOtherPrize(@Body req: PrizeType): Observable<BaseRsp<Double>>

    /**
     * Reads the lucky wheel state as LuckyWheelUserInfo, the same type that luckyWheelWatchVideo
     * returns.
     */
    @POST("/reward/luckywheel_userinfo")
    fun getLuckyWheelUserInfo(@Body req: String = ""): Observable<BaseRsp<LuckyWheelUserInfo>>

    /**
     * Posts to the watch-video path and answers with LuckyWheelUserInfo, the same shape as
     * getLuckyWheelUserInfo, rather than a separate result type.
     */
    @POST("/reward/luckywheel_watchvideo")
    fun luckyWheelWatchVideo(@Body req: String = ""): Observable<BaseRsp<LuckyWheelUserInfo>>

    /**
     * Returns the result of a run as LuckyWheelRsp. As with every Observable here, subscribing
     * twice sends the run request twice.
     */
    @POST("/reward/luckywheel_run")
    fun runLuckyWheel(@Body req: String = ""): Observable<BaseRsp<LuckyWheelRsp>>

    /**
     * Paged call: the paging input travels inside LuckyWheelLogReq, and the reply uses BasePageRsp
     * with LuckyWheelPrizeDto entries instead of BaseRsp.
     */
    @POST("/reward/luckywheel_logs")
    fun getLuckyWheelRewardLog(@Body data: LuckyWheelLogReq): Observable<BasePageRsp<LuckyWheelPrizeDto>>

    /**
     * Declared with a defaulted String body, like most parameterless calls in this interface, so
     * callers may omit the argument.
     */
    @POST("/reward/luckywheel_lamps")
    fun getLuckyWheelLamps(@Body req: String = ""): Observable<BaseRsp<GetLuckyWheelLampsRsp>>

    /**
     * Returns the rank data as GetRankRsp. The request carries no fields of its own beyond the
     * defaulted body.
     */
    @POST("/reward/chengyu_rank")
    fun getChengyuRank(@Body req: String = ""): Observable<BaseRsp<GetRankRsp>>

    /**
     * The payload is a List of EarnCenterTaskInfo, so callers must handle an empty list and must
     * not assume a fixed number of entries.
     */
    @POST("/reward/earn_center")
    fun getEarnCenterInfo(@Body req: String = ""): Observable<BaseRsp<List<EarnCenterTaskInfo>>>

    /**
     * 获取已经看过的合集剧目
     */
    @POST("/reward/watched")
    fun getMyWatchedDramaId(@Body req: String = ""): Observable<BaseRsp<List<Int>>>

    /**
     * Uses request and response types of its own. doubleChengyuPrize below takes a separate
     * DoubleChengyuPrizeReq and returns an untyped Any.
     */
    @POST("/reward/chengyu_prize")
    fun getChengyuPrize(@Body req: GetChengyuPrizeReq): Observable<BaseRsp<GetChengyuPrizeRsp>>

    /**
     * The payload is typed Any, so its runtime type is whatever the converter produces. Only the
     * BaseRsp envelope has a declared shape.
     */
    @POST("/reward/double_chengyu_prize")
    fun doubleChengyuPrize(@Body req: DoubleChengyuPrizeReq): Observable<BaseRsp<Any>>

    /**
     * Info call for flipping cards, returning CommonPrizeResult. The two calls below return a
     * Double instead.
     */
    @POST("/reward/flipping_cards_info")
    fun getFlippingCardsInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>

    /**
     * Takes no request model, only the defaulted body, and returns a Double.
     */
    @POST("/reward/flipping_prize")
    fun getFlippingCardsPrize(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * Unlike getFlippingCardsPrize, this call carries a FlippingOneCardReq body. Its reply is
     * likewise a Double.
     */
    @POST("/reward/flipping_one_card")
    fun flippingOneCard(@Body req: FlippingOneCardReq): Observable<BaseRsp<Double>>

    /**
     * Shares GetRedPacketInfoReq with getRedPacketInstantInfo but returns a single RedpacktInfo,
     * while the instant variant returns a list.
     */
    @POST("/reward/redpacket_newbie_info")
    fun getRedPacketNewbieInfo(@Body req: GetRedPacketInfoReq): Observable<BaseRsp<RedpacktInfo>>

    /**
     * The body is GetRedPacketPrizeReq, shared with getRedPacketInstantPrice, and the payload is
     * an untyped Any.
     */
    @POST("/reward/redpacket_newbie_prize")
    fun getRedPacketNewbiePrice(@Body req: GetRedPacketPrizeReq): Observable<BaseRsp<Any>>

    /**
     * Returns a List of InstantRedPacketInfo rather than one object, using the same request type
     * as getRedPacketNewbieInfo.
     */
    @POST("/reward/redpacket_instant_info")
    fun getRedPacketInstantInfo(@Body req: GetRedPacketInfoReq): Observable<BaseRsp<List<InstantRedPacketInfo>>>

    /**
     * Same body type and untyped reply as getRedPacketNewbiePrice; only the path differs.
     */
    @POST("/reward/redpacket_instant_prize")
    fun getRedPacketInstantPrice(@Body req: GetRedPacketPrizeReq): Observable<BaseRsp<Any>>


    /**
     * 获取刮刮卡列表
     */
    @POST("/reward/scratchticket_list")
    fun getScratchTicketList(@Body req: GetScratchTicketListReq): Observable<BasePageRsp<ScratchTicketItemRsp>>

    /**
     * 提前洞悉刮刮卡获得的红包
     */
    @POST("/reward/scratchticket_prereq")
    fun foreknowScratchTicketResult(@Body req: ForeknowScratchTicketResultReq): Observable<BaseRsp<ForeknowScratchTicketResultRsp>>

    /**
     * 刮开刮刮卡
     */
    @POST("/reward/scratchticket_open")
    fun openScratchTicket(@Body req: OpenScratchTicketReq): Observable<BaseRsp<OpenScratchTicketRsp>>

    /**
     * 查看刮刮卡中奖记录
     */
    @POST("/reward/scratchticket_log")
    fun scratchTicketRewardLog(@Body req: ScratchTicketRewardLogReq): Observable<BasePageRsp<ScratchTicketRewardLog>>

    /**
     * 获取再玩一次的信息
     */
    @POST("/reward/reward_play_again_info")
    fun getRewardPlayAgainInfo(@Body type: Int): Observable<BaseRsp<PlayAgainInfo>>

    /**
     * 奖励再玩一次
     */
    @POST("/reward/reward_play_again_prize")
    fun prizeRewardPlayAgain(@Body req: EcpmInfoReq): Observable<BaseRsp<Any>>

    /**
     * 看剧定时领取金币
     */
    @POST("/reward/timer")
    fun watchDJTimerReward(@Body req: TimerRewardReq): Observable<BaseRsp<Double>>

    /**
     * 看剧定时领取金币
     */
    @POST("/reward/short_timer_prize")
    fun watchShortTimerReward(@Body req: ShortTimerReq): Call<BaseRsp<ShortTimerRsp>>

    /**
     * Like watchShortTimerReward, this returns a Retrofit Call with the same ShortTimerReq and
     * ShortTimerRsp. Nothing is sent until execute or enqueue is called, and a Call runs only
     * once, so a retry needs clone().
     */
    @POST("/reward/short_timer_rule")
    fun getShortTimerRule(@Body req: ShortTimerReq): Call<BaseRsp<ShortTimerRsp>>

    /**
     * 看剧定时金币双倍奖励
     */
    @POST("/reward/double_short_timer_prize")
    fun doubleWatchShortTimerReward(@Body req: String = ""): Observable<BaseRsp<Any>>

    /**
     * 看剧次数—获得奖励
     */
    @POST("/reward/short_count_prize")
    fun getWatchShortCountPrize(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * 刷新【看剧次数—获得奖励】弹窗
     */
    @POST("/reward/short_count_prize_info")
    fun getWatchShortCountPrizeInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>

    /**
     * 看剧时长—获得提现次数
     */
    @POST("/reward/short_duration_prize")
    fun getWatchShortDurationPrize(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * 刷新【看剧时长—获得提现次数】
     */
    @POST("/reward/short_duration_prize_info")
    fun getWatchShortDurationPrizeInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>


    /**
     * 看剧次数—获得奖励
     */
    @POST("/reward/dj_count_prize")
    fun getWatchDJCountPrize(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * 刷新【看剧次数—获得奖励】弹窗
     */
    @POST("/reward/dj_count_prize_info")
    fun getWatchDJCountPrizeInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>

    /**
     * 看剧时长—获得提现次数
     */
    @POST("/reward/dj_duration_prize")
    fun getWatchDJDurationPrize(@Body req: String = ""): Observable<BaseRsp<Double>>

    /**
     * 刷新【看剧时长—获得提现次数】
     */
    @POST("/reward/dj_duration_prize_info")
    fun getWatchDJDurationPrizeInfo(@Body req: String = ""): Observable<BaseRsp<CommonPrizeResult>>


    /**
     * 看剧定时领取金币
     */
    @POST("/reward/dj_index")
    fun getWatchDJTimerRewardIndex(@Body req: Long): Observable<BaseRsp<List<Int>>>

    /**
     * 看剧定时领取金币
     */
    @POST("/reward/dj_index2")
    fun getWatchDJTimerRewardIndex2(@Body req: WatchDJTimerRewardReq): Observable<BaseRsp<List<Int>>>
}
