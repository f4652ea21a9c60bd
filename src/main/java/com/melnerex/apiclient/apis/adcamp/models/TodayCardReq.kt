/*
 * Holds a single Limit value: how many entries to show.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class TodayCardReq(

    /**
     * 展示多少条数据
     */
    val Limit:Int
)
