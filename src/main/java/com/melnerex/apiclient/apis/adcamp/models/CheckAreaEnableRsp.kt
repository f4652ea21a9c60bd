/*
 * Pairs the IsEnable and IsReady Boolean flags, which the class does not link.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class CheckAreaEnableRsp(
    val IsEnable: Boolean,
    val IsReady: Boolean
)
