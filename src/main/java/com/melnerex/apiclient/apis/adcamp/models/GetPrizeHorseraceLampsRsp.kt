/*
 * Holds PrizeMarquee, a non-null list of strings, whose equality compares elements.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetPrizeHorseraceLampsRsp(
    /**
     * 奖励跑马灯数据
     */
    val PrizeMarquee: List<String>,
)
