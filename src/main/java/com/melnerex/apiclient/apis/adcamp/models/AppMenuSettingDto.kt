/*
 * Immutable record of a visibility flag, sort index, ids and nullable names.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class AppMenuSettingDto(
    val IsVisible: Boolean,
    val Id:Long,
    val MenuName:String?,
    val SortIndex:Int,

    val AppId: Long,
    val IdName:String?,

)
