/*
 * Bottom tab entry holding IdName, ShowName and SortIndex, each defaulting to empty or zero.
 */
package com.melnerex.apiclient.apis.collies.models.rsp

data class BottomTabItemBean(
    val IdName: String = "",
    val ShowName: String = "",
    val SortIndex: Int = 0
)
