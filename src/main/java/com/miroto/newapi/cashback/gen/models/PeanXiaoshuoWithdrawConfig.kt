/*
 * Wraps the list of withdrawal options into one value.
 */
package com.miroto.newapi.cashback.gen.models

data class PeanXiaoshuoWithdrawConfig(
    val withdrawItemList: List<PeanXiaoshuoWithdrawItem>
)
