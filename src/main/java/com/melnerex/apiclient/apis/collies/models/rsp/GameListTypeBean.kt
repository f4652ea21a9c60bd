/*
 * Pairs a GameListType key with a nullable Display label and an IsShow flag.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

import com.melnerex.apiclient.apis.collies.models.enums.GameListType

data class GameListTypeBean(
    val Key: GameListType,
    val Display: String?,
    val IsShow: Boolean,

    )
