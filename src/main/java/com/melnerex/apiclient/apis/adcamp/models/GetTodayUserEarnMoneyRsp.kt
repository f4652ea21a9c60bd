/*
 * Holds four Double earnings figures: user, game, invitation and read earnings.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetTodayUserEarnMoneyRsp(
    val UserEarn: Double,
    val GameEarn: Double,
    val InvitationEarn: Double,
    val ReadEarn: Double
)
