/*
 * Carries a page size and page number, with no range checks made here.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserGoldCoinFlowAmountListReq(
    val PageSize: Int,
    val PageNum: Int
)
