/*
 * Pairs a Long drama id with an integer watch index; neither field is nullable.
 */
package com.miroto.newapi.cashback.gen.models

data class WatchDramaReq (
    val dramaId: Long,
    val watchIndex: Int
)
