/*
 * Holds one nullable UserId string, the request side of CheckMintegralCallBack.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckMintegralCallBackReq(
    val UserId: String?
)
