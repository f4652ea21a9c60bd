/*
 * Immutable holder for open and close box counts, next box time, and a Long gold total.
 */
package com.melnerex.apiclient.apis.adcamp.models

data class BoxNumberDTO(
    val OpenBoxNumber: Int,
    val CloseBoxNumber: Int,
    val NextBoxTime: Int,
    val AllGold: Long
)
