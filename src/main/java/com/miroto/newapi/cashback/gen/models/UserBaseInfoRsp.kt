package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.PersonalizedType
import com.miroto.newapi.cashback.gen.enums.UserInfoState
import com.miroto.newapi.cashback.gen.enums.UserSexType
import com.miroto.newapi.cashback.gen.enums.VipLevelType

/**
 * 用户基本信息
 */
data class UserBaseInfoRsp(
    /**
     * 用户ID
     */
    val id: Long,
    /**
     * 渠道ID
     */
    val channelId: Long,
    /**
     * 应用ID
     */
    val appId: Long,
    /**
     * 昵称
     */
    val nickName: String?,
    /**
     * 用户头像
     */
    val userHead: String?,
    /**
     * 用户性别
     */
    val userSex: UserSexType,
    /**
     * 用户职业
     */
    val userJob: String?,
    /**
     * 用户教育背景
     */
    val userEducationBackground: String?,
    /**
     * 用户兴趣爱好
     */
    val userHobby: String?,
    /**
     * 用户生日
     */
    val userBirthday: String?,
    /**
     * 注册时间
     */
    val registerTime: String?,
    /**
     * 用户状态
     */
    val state: UserInfoState,
    /**
     * 邀请码
     */
    val invitationCode: String?,
    /**
     * 上级用户ID
     */
    val parentUserId: Long,
    /**
     * 个性化推荐
     */
    val personalizedRecommend: PersonalizedType,
    /**
     * 用户身份令牌
     */
    val authToken: String?,
    /**
     * 是否已开通Vip
     */
    val isVip: Boolean,
    /**
     * Vip等级
     */
    val vipLevelType: VipLevelType,
    /**
     * 会员到期时间
     */
    val vipDeadline: String?
)
