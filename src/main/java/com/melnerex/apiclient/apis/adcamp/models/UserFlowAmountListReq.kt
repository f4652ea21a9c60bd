/*
 * Immutable paging request holding a page size and a page number.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserFlowAmountListReq(
    val PageSize: Int,
    val PageNum: Int
)
