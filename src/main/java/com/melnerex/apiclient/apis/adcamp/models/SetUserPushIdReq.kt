/*
 * Carries a single push Id, which may be null.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class SetUserPushIdReq(
    val PushId: String?//推送Id
)
