/*
 * Carries optional text fields for job, education, hobby and birthday, while sex is required as a
 * UserSexType value.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.miroto.newapi.cashback.gen.enums.UserSexType

data class UserInformationReq(
    val UserJob: String?,
    val UserEducationBackground: String?,
    val UserHobby: String?,
    val UserBirthday: String?,
    val UserSex: UserSexType
)
