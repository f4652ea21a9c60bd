/*
 * Names one feedback entry by its required id when its details are requested.
 */
package com.miroto.newapi.cashback.gen.models

data class FeedBackDetailReq(
        val id: Long
)
