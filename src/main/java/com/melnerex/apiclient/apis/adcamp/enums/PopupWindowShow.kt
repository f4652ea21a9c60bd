package com.melnerex.apiclient.apis.adcamp.enums

/**
 * The type of GetPopupWindowReq.PopupWindowShow. No caller names a value of it, so it lists none.
 */
enum class PopupWindowShow
