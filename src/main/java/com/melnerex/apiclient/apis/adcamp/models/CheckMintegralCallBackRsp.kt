/*
 * Holds one nullable Msg string, the response side of CheckMintegralCallBack.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckMintegralCallBackRsp(
    val Msg: String?
)
