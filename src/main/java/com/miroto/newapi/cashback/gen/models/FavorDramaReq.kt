package com.miroto.newapi.cashback.gen.models

/**
 * IsFavor is non-null, so each request explicitly sets or clears the favor.
 */
data class FavorDramaReq(
    val DramaId: Long,
    val IsFavor: Boolean
)
