/*
 * Holds Icons, a non-null list of strings, compared element by element.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class GetScratchTicketIconsRsp (
    /**
     * 刮刮卡图标
     */
    val Icons: List<String>,
)
