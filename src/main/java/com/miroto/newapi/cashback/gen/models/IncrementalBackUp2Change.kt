/*
 * Describes one row change as a table, key, integer opType, row version and nullable
 * column-to-value map.
 */
package com.miroto.newapi.cashback.gen.models

data class IncrementalBackUp2Change(
    val table: String?,
    val key: String?,
    val opType: Int,
    val rowVersion: Int,
    val row: Map<String, String?>?,
)
