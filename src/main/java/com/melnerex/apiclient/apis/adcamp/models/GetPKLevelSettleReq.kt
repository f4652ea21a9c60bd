/*
 * Immutable request model whose only content is the Boolean IsWin.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetPKLevelSettleReq (
    /**
     * 是否胜利
     */
    val IsWin: Boolean,
)
