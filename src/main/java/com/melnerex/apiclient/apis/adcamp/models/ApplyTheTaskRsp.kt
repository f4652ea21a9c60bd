/*
 * Immutable record of Int counts, a Long prize, a MoreProfitTimeUnitType and a Boolean; every
 * field is non-null.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.MoreProfitTimeUnitType

data class ApplyTheTaskRsp(
    val HaveReadNum: Int,
    val TotalReadNum: Int,
    val GoldPrize: Long,
    val ReadTime: Int,
    val DateTimeUnit: MoreProfitTimeUnitType,
    val LimitReadNum:Int,
    val IsNextTask:Boolean
)
