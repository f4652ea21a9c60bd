/*
 * Carries the sign-in gold amount as a non-null Int.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SignInRsp(
    val SignGold: Int//签到金币
)
