/*
 * Wraps a list of marquee strings under the WithdrawRecordMarquee field.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetWithdrawRecordHorseraceLampsRsp(
    val WithdrawRecordMarquee: List<String>
)
