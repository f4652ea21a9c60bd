/*
 * Request model wrapping one non-null value of the imported PopupWindowShow enum.
 */
package com.melnerex.apiclient.apis.adcamp.models

import com.melnerex.apiclient.apis.adcamp.enums.PopupWindowShow

data class GetPopupWindowReq (
    /**
     * 弹窗显示
     */
    val PopupWindowShow: PopupWindowShow,
)
