/*
 * Holds a single Int ChanngeCount, and the class itself applies no range check.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class ChanngeGoldToRmbReq(
    val ChanngeCount: Int
)
