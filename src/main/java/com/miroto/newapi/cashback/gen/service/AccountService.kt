/*
 * Declares the Retrofit client for the account endpoints: login through several channels, profile
 * edits, account balance and flow, third-party authorization records and account removal. Each
 * method sends one POST with its argument serialized as the request body, and returns an RxJava
 * Observable that emits the wrapped response. Every login variant returns the same
 * BaseRsp<UserBaseInfoRsp> as getUserBaseInfo, so a fresh login and a profile refresh can go
 * through one handling path. getUserAccountFlow is the only paged call here and comes back in
 * BasePageRsp. The email login is by verification code, which sendEmailVerificationCode asks the
 * server to send first.
 */
package com.miroto.newapi.cashback.gen.service

import com.miroto.newapi.cashback.gen.enums.LoginType
import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.models.AppleUserInfoReq
import com.miroto.newapi.cashback.gen.models.BasePageRsp
import com.miroto.newapi.cashback.gen.models.BaseRsp
import com.miroto.newapi.cashback.gen.models.CheckPhoneValidReq
import com.miroto.newapi.cashback.gen.models.CheckPhoneValidRsp
import com.miroto.newapi.cashback.gen.models.CustomUserInfoReq
import com.miroto.newapi.cashback.gen.models.EmailUserInfoReq
import com.miroto.newapi.cashback.gen.models.EmailVerificationCodeReq
import com.miroto.newapi.cashback.gen.models.FlyVerifyUserInfoReq
import com.miroto.newapi.cashback.gen.models.GetUserAccountFlowReq
import com.miroto.newapi.cashback.gen.models.ModifyUserInfoReq
import com.miroto.newapi.cashback.gen.models.QQUserInfoReq
import com.miroto.newapi.cashback.gen.models.ResetEmailPasswordReq
import com.miroto.newapi.cashback.gen.models.SMSUserInfoReq
import com.miroto.newapi.cashback.gen.models.UserAccountFlowRsp
import com.miroto.newapi.cashback.gen.models.UserAccountInfoRsp
import com.miroto.newapi.cashback.gen.models.UserAuthorizedInfo
import com.miroto.newapi.cashback.gen.models.UserBaseInfoRsp
import com.miroto.newapi.cashback.gen.models.WechatUserInfoReq
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Retrofit builds this interface's implementation at run time, and since every method returns
 * Observable, an RxJava 2 call adapter must be registered on the Retrofit instance. Paths begin
 * with a slash, so Retrofit resolves them from the host root and drops any path segment of the
 * base URL, such as v1/. Several bodies are bare values, not request objects: the sex,
 * recommendation and login-type enums and the nullable head and nickname strings, so their wire
 * form rests on the converter. getUserAuthorizedInfo returns the same UserAuthorizedInfo that
 * modifyUserAuthorizedInfo takes, so a caller can fetch it, edit it and send it back, while
 * emptyUserAuthorizedInfo picks the record to clear by LoginType. Calls that need no input default
 * their String body to empty, so callers can omit it.
 */
interface AccountService {
    /**
     * unregister_userinfo
     * 功能描述: 注销用户
     */
    @POST("/account/unregister_userinfo")
    fun unRegisterUserInfo(@Body body: String = ""): Observable<BaseRsp<Any>>

    /**
     * modify_userhead
     * 功能描述: 修改用户头像
     */
    @POST("/account/modify_userhead")
    fun modifyUserHead(@Body modifyUserHeadReq: String?): Observable<BaseRsp<Any>>

    /**
     * modify_usernick
     * 功能描述: 修改用户昵称
     */
    @POST("/account/modify_usernick")
    fun modifyUserNick(@Body modifyUserNickReq: String?): Observable<BaseRsp<Any>>

    /**
     * modify_usersextype
     * 功能描述: 修改用户性别
     */
    @POST("/account/modify_usersextype")
    fun modifyUserSex(@Body modifyUserSexReq: UserSexType): Observable<BaseRsp<Any>>

    /**
     * modify_personalized_recommend
     * 功能描述: 修改用户个性化推荐
     */
    @POST("/account/modify_personalized_recommend")
    fun modifyPersonalizedRecommend(@Body modifyPersonalizedRecommendReq: PersonalizedType): Observable<BaseRsp<Any>>

    /**
     * base_info
     * 功能描述: 获取用户基本信息
     */
    @POST("/account/base_info")
    fun getUserBaseInfo(@Body body: String = ""): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * account_info
     * 功能描述: 获取用户账户信息
     */
    @POST("/account/account_info")
    fun getUserAccountInfo(@Body body: String = ""): Observable<BaseRsp<UserAccountInfoRsp>>

    /**
     * flow
     * 功能描述: 获取用户账户流水
     */
    @POST("/account/flow")
    fun getUserAccountFlow(@Body getUserAccountFlowReq: GetUserAccountFlowReq): Observable<BasePageRsp<UserAccountFlowRsp>>

    /**
     * login_by_sms
     * 功能描述: 验证码登录
     */
    @POST("/account/login_by_sms")
    fun getUserBaseInfoBySMS(@Body reqData: SMSUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * send_email_code
     * 功能描述: 发送邮箱验证码
     */
    @POST("/account/send_email_code")
    fun sendEmailVerificationCode(@Body reqData: EmailVerificationCodeReq): Observable<BaseRsp<Any>>

    /**
     * login_by_email
     * 功能描述: 邮箱验证码登录
     */
    @POST("/account/login_by_email")
    fun getUserBaseInfoByEmail(@Body reqData: EmailUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * check_phone
     * 功能描述: 检查手机号是否能使用
     */
    @POST("/account/check_phone")
    fun checkPhoneValid(@Body reqData: CheckPhoneValidReq): Observable<BaseRsp<CheckPhoneValidRsp>>

    /**
     * login_by_flyverify
     * 功能描述: 一键登录
     */
    @POST("/account/login_by_flyverify")
    fun getUserBaseInfoByFlyVerify(@Body reqData: FlyVerifyUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * login_by_wechat
     * 功能描述: 微信登录
     */
    @POST("/account/login_by_wechat")
    fun getUserBaseInfoByWechat(@Body reqData: WechatUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * login_by_qq
     * 功能描述: QQ登录
     */
    @POST("/account/login_by_qq")
    fun getUserBaseInfoByQQ(@Body reqData: QQUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * login_by_apple
     * 功能描述: 苹果登录
     */
    @POST("/account/login_by_apple")
    fun getUserBaseInfoByApple(@Body reqData: AppleUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * authorized_info
     * 功能描述: 获取用户授权信息
     */
    @POST("/account/authorized_info")
    fun getUserAuthorizedInfo(@Body body: String = ""): Observable<BaseRsp<UserAuthorizedInfo>>

    /**
     * login_by_custom
     * 功能描述: 自定义渠道号登录
     */
    @POST("/account/login_by_custom")
    fun getUserBaseInfoByCustom(@Body reqData: CustomUserInfoReq): Observable<BaseRsp<UserBaseInfoRsp>>

    /**
     * modify_authorized_info
     * 功能描述: 修改用户授权信息
     */
    @POST("/account/modify_authorized_info")
    fun modifyUserAuthorizedInfo(@Body reqData: UserAuthorizedInfo): Observable<BaseRsp<Any>>

    /**
     * edit_profile
     * 功能描述: 修改用户信息
     */
    @POST("/account/edit_profile")
    fun modifyUserInfo(@Body reqData: ModifyUserInfoReq): Observable<BaseRsp<Any>>

    /**
     * empty_authorized_info
     * 功能描述: 删除授权信息
     */
    @POST("/account/empty_authorized_info")
    fun emptyUserAuthorizedInfo(@Body reqData: LoginType): Observable<BaseRsp<Any>>

    /**
     * reset_email_password
     * 功能描述: 重置邮箱密码
     */
    @POST("/account/reset_email_password")
    fun resetEmailPassword(@Body reqData: ResetEmailPasswordReq): Observable<BaseRsp<Any>>


}
