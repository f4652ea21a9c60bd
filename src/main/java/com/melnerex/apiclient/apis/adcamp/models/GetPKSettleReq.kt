/*
 * Request model that bundles an Int PkType, a nullable AnswerIds string and an IsWin flag.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetPKSettleReq (
    /**
     * 挑战类型
     */
    val PkType: Int,

    /**
     * 题目ids
     */
    val AnswerIds: String?,

    /**
     * 是否胜利
     */
    val IsWin: Boolean,
)
