/*
 * Two independent Boolean flags, AlreadyCommented and NotqualifiedToComment, and nothing stops
 * both being true.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckAppAppMarketCommentRsp(
    val AlreadyCommented: Boolean,
    val NotqualifiedToComment: Boolean
)
