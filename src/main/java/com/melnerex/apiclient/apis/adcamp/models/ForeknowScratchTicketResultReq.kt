package com.melnerex.apiclient.apis.adcamp.models

/**
 * 预知刮刮卡结果请求参数
 */
data class ForeknowScratchTicketResultReq(
    // 刮刮卡ID
    val Id: Int,
)
