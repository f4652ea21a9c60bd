/*
 * Wraps one nullable HuoDongState string, with null allowed and no default given.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckHuoDongRsp(
    val HuoDongState: String?
)
