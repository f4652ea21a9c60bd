/*
 * Response model holding a show flag plus two integer task counts.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class UserTimeActivityInfoRsp(
    val IsShow: Boolean,
    val TaskCount: Int,
    val TotalCount: Int
)
