/*
 * Holds one changed row: table, key, operation name and column values, all as nullable strings.
 */
package com.miroto.newapi.cashback.gen.models

data class IncrementalBackUpChange(
    val table: String?,

    val key: String?,

    val op: String?,

    val row: Map<String, String>?,
)
