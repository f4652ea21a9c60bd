/*
 * Wraps a list of GetSystemWithdrawInfoItem entries as a single response value.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetSystemWithdrawInfoRsp(
    val List: List<GetSystemWithdrawInfoItem>
)
