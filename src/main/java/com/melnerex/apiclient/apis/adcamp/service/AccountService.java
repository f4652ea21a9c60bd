/*
 * Declares the account endpoints as a Retrofit interface. Retrofit builds the implementation, and
 * each method returns an unsent Call that posts its argument as the body to one fixed path under
 * /account, encoded by the converter the Retrofit instance was built with. The no-argument default
 * methods forward to their String overloads, so both forms reach the same endpoint and reply type.
 * Replies come wrapped in BaseRsp, or in BasePageRsp for the paged lists, both from the cashback
 * gen models package. A returned Call can be executed or enqueued only once, so a retry needs
 * clone() or a fresh call to the method.
 */
package com.melnerex.apiclient.apis.adcamp.service;

import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberReq;
import com.melnerex.apiclient.apis.adcamp.models.BandingPhoneNumberV2Req;
import com.melnerex.apiclient.apis.adcamp.models.ChanngeGoldToRmbReq;
import com.melnerex.apiclient.apis.adcamp.models.CheckAreaEnableRsp;
import com.melnerex.apiclient.apis.adcamp.models.CheckHuoDongRsp;
import com.melnerex.apiclient.apis.adcamp.models.CheckUserWithdrawInfoRsp;
import com.melnerex.apiclient.apis.adcamp.models.CustomUserInfoReq;
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeCountRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListReq;
import com.melnerex.apiclient.apis.adcamp.models.GetMyApprenticeListRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListReq;
import com.melnerex.apiclient.apis.adcamp.models.GetMyGrandsonListRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetSmsReq;
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserEarnMoneyRsp;
import com.melnerex.apiclient.apis.adcamp.models.GetTodayUserGoldCoinFlowAmountList;
import com.melnerex.apiclient.apis.adcamp.models.GetUserInvitedIncomeRsp;
import com.melnerex.apiclient.apis.adcamp.models.ModifyUserInfoReq;
import com.melnerex.apiclient.apis.adcamp.models.ReceiveNoviceUserRedEnvelopeRsp;
import com.melnerex.apiclient.apis.adcamp.models.SetUserPushIdReq;
import com.melnerex.apiclient.apis.adcamp.models.UserAccountInfoRsp;
import com.melnerex.apiclient.apis.adcamp.models.UserBaseInfoRsp;
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListReq;
import com.melnerex.apiclient.apis.adcamp.models.UserFlowAmountListRsp;
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListReq;
import com.melnerex.apiclient.apis.adcamp.models.UserGoldCoinFlowAmountListRsp;
import com.melnerex.apiclient.apis.adcamp.models.UserInformationReq;
import com.melnerex.apiclient.apis.adcamp.models.WeChatMiniProgramGetUserInfoReq;
import com.miroto.newapi.cashback.gen.models.BasePageRsp;
import com.miroto.newapi.cashback.gen.models.BaseRsp;
import com.miroto.newapi.cashback.gen.models.QQUserInfoReq;
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq;
import java.util.List;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Declared in Java so that the platform types of its replies suit both of its callers:
 * AccountApi reads nullable payloads (BaseRsp<X?>), the suspend helpers beside it non-null ones.
 * A call without a business parameter posts "" as it, so the request envelope is still sent.
 */
public interface AccountService {

    /**
     * Every path here starts with a slash, so Retrofit resolves it against the host of the base
     * URL and drops any path segments the base URL carries. Putting the endpoints under a path
     * prefix therefore means changing these strings, not only the base URL.
     */
    @POST("/account/banding_phone_number")
    Call<BaseRsp<Object>> bandingPhoneNumber(@Body BandingPhoneNumberReq req);

    @POST("/account/banding_phone_number_v2")
    Call<BaseRsp<Object>> bandingPhoneNumberV2(@Body BandingPhoneNumberV2Req req);

    @POST("/account/channge_gold_to_rmb")
    Call<BaseRsp<Object>> channgeGoldToRmb(@Body ChanngeGoldToRmbReq req);

    @POST("/account/check_area_enable")
    Call<BaseRsp<CheckAreaEnableRsp>> checkAreaEnable(@Body String body);

    /**
     * Retrofit's proxy runs a Java default method as ordinary code rather than as an endpoint, so
     * it needs no annotation. Each call builds a new Call through the annotated String overload,
     * and a caller can pass a different body to that overload directly.
     */
    default Call<BaseRsp<CheckAreaEnableRsp>> checkAreaEnable() {
        return checkAreaEnable("");
    }

    @POST("/account/check_huo_dong")
    Call<BaseRsp<CheckHuoDongRsp>> checkHuoDong(@Body String body);

    default Call<BaseRsp<CheckHuoDongRsp>> checkHuoDong() {
        return checkHuoDong("");
    }

    /**
     * Takes the same GetSmsReq as getSms below, so one built request object can be posted to
     * either path.
     */
    @POST("/account/check_phone")
    Call<BaseRsp<Object>> checkPhone(@Body GetSmsReq req);

    @POST("/account/check_user_withdraw_info")
    Call<BaseRsp<CheckUserWithdrawInfoRsp>> checkUserWithdrawInfo(@Body String body);

    default Call<BaseRsp<CheckUserWithdrawInfoRsp>> checkUserWithdrawInfo() {
        return checkUserWithdrawInfo("");
    }

    @POST("/account/my_apprentice_count")
    Call<BaseRsp<GetMyApprenticeCountRsp>> getMyApprenticeCount(@Body String body);

    default Call<BaseRsp<GetMyApprenticeCountRsp>> getMyApprenticeCount() {
        return getMyApprenticeCount("");
    }

    /**
     * This is a paged list, so the reply is a BasePageRsp with the row type as its parameter,
     * unlike the BaseRsp<List<...>> replies elsewhere in this interface.
     */
    @POST("/account/my_apprentice_list")
    Call<BasePageRsp<GetMyApprenticeListRsp>> getMyApprenticeList(@Body GetMyApprenticeListReq req);

    @POST("/account/my_grandson_list")
    Call<BasePageRsp<GetMyGrandsonListRsp>> getMyGrandsonList(@Body GetMyGrandsonListReq req);

    @POST("/account/sms")
    Call<BaseRsp<Object>> getSms(@Body GetSmsReq req);

    @POST("/account/today_user_earn_money")
    Call<BaseRsp<GetTodayUserEarnMoneyRsp>> getTodayUserEarnMoney(@Body String body);

    default Call<BaseRsp<GetTodayUserEarnMoneyRsp>> getTodayUserEarnMoney() {
        return getTodayUserEarnMoney("");
    }

    /**
     * Returns the same row type as getUserGoldCoinFlowAmountList, but as a plain list inside
     * BaseRsp rather than a page, and it takes its own request type. Code that reads one reply
     * must unwrap the other differently.
     */
    @POST("/account/today_user_gold_coin_flow_amount_list")
    Call<BaseRsp<List<UserGoldCoinFlowAmountListRsp>>> getTodayUserGoldCoinFlowAmountList(@Body GetTodayUserGoldCoinFlowAmountList req);

    @POST("/account/account_info")
    Call<BaseRsp<UserAccountInfoRsp>> getUserAccountInfo(@Body String body);

    default Call<BaseRsp<UserAccountInfoRsp>> getUserAccountInfo() {
        return getUserAccountInfo("");
    }

    /**
     * This endpoint and the four login_by_* endpoints below all reply with UserBaseInfoRsp, so one
     * handler can take the result of any of them; they differ only in the request posted.
     */
    @POST("/account/base_info")
    Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfo(@Body String body);

    default Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfo() {
        return getUserBaseInfo("");
    }

    @POST("/account/login_by_custom")
    Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfoByCustom(@Body CustomUserInfoReq req);

    @POST("/account/login_by_qq")
    Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfoByQqLogin(@Body QQUserInfoReq req);

    @POST("/account/login_by_wechat")
    Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfoByWeChatLogin(@Body WechatUserInfoReq req);

    @POST("/account/login_by_wechat_mini_program")
    Call<BaseRsp<UserBaseInfoRsp>> getUserBaseInfoByWeChatMiniProgramLogin(@Body WeChatMiniProgramGetUserInfoReq req);

    /**
     * This endpoint and getUserInviteFlowAmountList share the request and row types and differ
     * only in path. Swapping the method therefore fetches a different list with the same paging
     * envelope.
     */
    @POST("/account/user_flow_amount_list")
    Call<BasePageRsp<UserFlowAmountListRsp>> getUserFlowAmountList(@Body UserFlowAmountListReq req);

    @POST("/account/user_gold_coin_flow_amount_list")
    Call<BasePageRsp<UserGoldCoinFlowAmountListRsp>> getUserGoldCoinFlowAmountList(@Body UserGoldCoinFlowAmountListReq req);

    @POST("/account/user_invite_flow_amount_list")
    Call<BasePageRsp<UserFlowAmountListRsp>> getUserInviteFlowAmountList(@Body UserFlowAmountListReq req);

    @POST("/account/user_invited_income")
    Call<BaseRsp<GetUserInvitedIncomeRsp>> getUserInvitedIncome(@Body String body);

    default Call<BaseRsp<GetUserInvitedIncomeRsp>> getUserInvitedIncome() {
        return getUserInvitedIncome("");
    }

    /**
     * The reply is typed BaseRsp<Object>, so its payload has no declared model and callers can
     * rely only on the BaseRsp envelope. The same holds for every Object reply in this interface.
     */
    @POST("/account/login_out")
    Call<BaseRsp<Object>> loginOut(@Body String body);

    default Call<BaseRsp<Object>> loginOut() {
        return loginOut("");
    }

    @POST("/account/edit_profile")
    Call<BaseRsp<Object>> modifyUserInfo(@Body ModifyUserInfoReq req);

    @POST("/account/prefect_user_information")
    Call<BaseRsp<Object>> prefectUserInformation(@Body UserInformationReq req);

    /**
     * The three receive_novice_user_red_envelope variants differ only in path and share
     * ReceiveNoviceUserRedEnvelopeRsp, so one reply handler covers all three.
     */
    @POST("/account/receive_novice_user_red_envelope")
    Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope(@Body String body);

    default Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope() {
        return receiveNoviceUserRedEnvelope("");
    }

    @POST("/account/receive_novice_user_red_envelope2")
    Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope2(@Body String body);

    default Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope2() {
        return receiveNoviceUserRedEnvelope2("");
    }

    @POST("/account/receive_novice_user_red_envelope3")
    Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope3(@Body String body);

    default Call<BaseRsp<ReceiveNoviceUserRedEnvelopeRsp>> receiveNoviceUserRedEnvelope3() {
        return receiveNoviceUserRedEnvelope3("");
    }

    /**
     * Unlike its neighbours, reportMD5 has no no-argument default, so the caller must supply the
     * body string itself.
     */
    @POST("/account/report_md5")
    Call<BaseRsp<Object>> reportMD5(@Body String body);

    @POST("/account/set_task_on")
    Call<BaseRsp<Object>> setTaskOn(@Body String body);

    default Call<BaseRsp<Object>> setTaskOn() {
        return setTaskOn("");
    }

    @POST("/account/set_user_push_id")
    Call<BaseRsp<Object>> setUserPushId(@Body SetUserPushIdReq req);

    @POST("/account/welcome_award")
    Call<BaseRsp<Object>> welcomeAward(@Body String body);

    default Call<BaseRsp<Object>> welcomeAward() {
        return welcomeAward("");
    }
}
