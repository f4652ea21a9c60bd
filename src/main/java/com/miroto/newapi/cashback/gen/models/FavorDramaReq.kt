/*
 * Marks or unmarks one drama as a favorite, selected by its id and the isFavor flag.
 */
package com.miroto.newapi.cashback.gen.models

data class FavorDramaReq(
    val dramaId: Long,
    val isFavor: Boolean
)
