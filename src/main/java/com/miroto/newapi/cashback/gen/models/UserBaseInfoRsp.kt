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
    val Id: Long,
    /**
     * 渠道ID
     */
    val ChannelId: Long,
    /**
     * 应用ID
     */
    val AppId: Long,
    /**
     * 昵称
     */
    val NickName: String?,
    /**
     * 用户头像
     */
    val UserHead: String?,
    /**
     * 用户性别
     */
    val UserSex: UserSexType,
    /**
     * 用户职业
     */
    val UserJob: String?,
    /**
     * 用户教育背景
     */
    val UserEducationBackground: String?,
    /**
     * 用户兴趣爱好
     */
    val UserHobby: String?,
    /**
     * 用户生日
     */
    val UserBirthday: String?,
    /**
     * 注册时间
     */
    val RegisterTime: String?,
    /**
     * 用户状态
     */
    val State: UserInfoState,
    /**
     * 邀请码
     */
    val InvitationCode: String?,
    /**
     * 上级用户ID
     */
    val ParentUserId: Long,
    /**
     * 个性化推荐
     */
    val PersonalizedRecommend: PersonalizedType,
    /**
     * 用户身份令牌
     */
    val AuthToken: String?,
    /**
     * 是否已开通Vip
     */
    val IsVip: Boolean,
    /**
     * Vip等级
     */
    val VipLevelType: VipLevelType,
    /**
     * 会员到期时间
     */
    val VipDeadline: String?
)
