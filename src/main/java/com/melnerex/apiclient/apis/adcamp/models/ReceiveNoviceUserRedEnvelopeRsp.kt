/*
 * Carries the reply to receiving a new-user red envelope: the member, the record time, the amount
 * received and its unit.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.NoviceUserPriceUnit

/**
 * AddTime is nullable, and GetPrice is given in PriceUnit.
 */
data class ReceiveNoviceUserRedEnvelopeRsp(
    /**
     * 会员Id
     */
    val UserId: Long,
    /**
     * 记录时间
     */
    val AddTime: String?,
    val GetPrice: Double,
    /**
     * 红包单位
     */
    val PriceUnit: NoviceUserPriceUnit
)
