package com.miroto.newapi.cashback.gen.models

/**
 * Table, Key and Row may each be null; OpType and RowVersion are unchecked Ints.
 */
data class IncrementalBackUp2Change(
    val Table: String?,
    val Key: String?,
    val OpType: Int,
    val RowVersion: Int,
    val Row: Map<String, String>?,
)
