/*
 * Holds backup content as a JSON string plus its update time; either may be null.
 */
package com.miroto.newapi.cashback.gen.models

data class MoodaBackUpFileRsp(
    val json: String?,
    val updatedAt: String?
)
