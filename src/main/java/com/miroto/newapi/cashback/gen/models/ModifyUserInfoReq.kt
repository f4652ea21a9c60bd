/*
 * Carries a request to change user profile fields; each field except userSex may be null, and
 * userSex takes a UserSexType value.
 */
package com.miroto.newapi.cashback.gen.models

import com.miroto.newapi.cashback.gen.enums.UserSexType

data class ModifyUserInfoReq(
    val userHead: String?,
    val nickName: String?,
    val userJob: String?,
    val userEducationBackground: String?,
    val userHobby: String?,
    val userBirthday: String?,
    val userSex: UserSexType
)
