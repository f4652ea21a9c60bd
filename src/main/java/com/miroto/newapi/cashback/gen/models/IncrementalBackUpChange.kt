package com.miroto.newapi.cashback.gen.models

/**
 * Every field is nullable, so readers must handle a missing table, key, op or row.
 */
data class IncrementalBackUpChange(
    val Table: String?,

    val Key: String?,

    val Op: String?,

    val Row: Map<String, String>?,
)
