/*
 * Carries a drama id together with the list of integer indexes to unlock.
 */
package com.miroto.newapi.cashback.gen.models

data class UnlockDramaReq(
    val dramaId: Long,
    val indexList: List<Int>
)
