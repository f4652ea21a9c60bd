/*
 * Game list entry where only type is a var, so it alone can be reassigned after construction.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

import com.melnerex.apiclient.apis.collies.models.enums.GameListType

data class GameListBean(
    val Id: Int,
    var type: GameListType,
    val IconUrl: String,
    val Title: String,
    val Tip: String,
    val Cash: Float

)
