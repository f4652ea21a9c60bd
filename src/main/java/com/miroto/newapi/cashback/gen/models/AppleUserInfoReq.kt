/*
 * Request carrying an Apple user's full name and identifier; either may be null.
 */
package com.miroto.newapi.cashback.gen.models

data class AppleUserInfoReq (
        //用户name
        val fullName:String?,

        //用户ID
        val userIdentifier:String?
)
