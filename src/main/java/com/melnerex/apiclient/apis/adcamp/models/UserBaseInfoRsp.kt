/*
 * Immutable value type holding one user's base profile; UserSex and State take enum types imported
 * from another package, which fixes their allowed values.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.UserInfoState
import com.miroto.newapi.cashback.gen.enums.UserSexType

data class UserBaseInfoRsp(
    val Id: Long,
    val ChannelId: Long,
    val AppId: Long,
    val NickName: String?,
    val UserHead: String?,
    val UserPhone: String?,
    val UserSex: UserSexType,
    val RegisterTime: String?,
    val State: UserInfoState,
    val ParentUserId: Long,
    val InvitationCode: String?,
    val PushRegistrationId: String?,
    val AuthToken: String?,
    val UserJob: String?,
    val UserEducationBackground: String?,
    val UserHobby: String?,
    val UserBirthday: String?,
    val IsAward: Boolean,
    val RewardAmount: Int,
    val IsNewbieTaskCompleted: Int,
    val IsNewbiePacket: Int,
    val IsTaskOn: Int,
    val IsNewerPrize: Int
)
