package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.UserSexType

/**
 * Every text field may be null, but UserSex is required on each request.
 */
data class ModifyUserInfoReq(
    val UserHead: String?,
    val NickName: String?,
    val UserJob: String?,
    val UserEducationBackground: String?,
    val UserHobby: String?,
    val UserBirthday: String?,
    val UserSex: UserSexType
)
